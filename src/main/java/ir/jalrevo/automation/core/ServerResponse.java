package ir.jalrevo.automation.core;

/**
 * Generic reply envelope: an error flag, code, message and log id, plus a typed Result.
 */
public class ServerResponse<T> {
    public boolean Error;
    public String ErrorCode;
    public String ErrorMessage;
    public String LogGuid;

    public String getError() {
        return ErrorCode + " - " + ErrorMessage + " - " + LogGuid;
    }

    public T Result;
}
