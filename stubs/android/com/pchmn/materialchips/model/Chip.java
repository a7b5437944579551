// Stand-in for com.pchmn.materialchips.model.Chip (material chips library, not served): a plain chip value.
package com.pchmn.materialchips.model;

public class Chip implements ChipInterface {
    private final Object id;
    private final String avatarFilePath;
    private final String label;
    private final String info;

    public Chip(Object id, String avatarFilePath, String label, String info) {
        this.id = id;
        this.avatarFilePath = avatarFilePath;
        this.label = label;
        this.info = info;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }
}
