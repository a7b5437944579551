package ir.jalrevo.automation.model;

/**
 * An archive or personal-archive folder as the server lists it; not stored.
 */
public class ArchiveFolder {

    private final String code;
    private final String id;
    private final String name;

    public ArchiveFolder(String code, String id, String name) {
        this.code = code;
        this.id = id;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
