// Stand-in for com.pchmn.materialchips.model.ChipInterface (material chips library, not served): what a chip offers.
package com.pchmn.materialchips.model;

/**
 * One chip: an id (callers use its toString() as the server code), the file path of its avatar
 * image, the label shown on the chip and a second line of information.
 */
public interface ChipInterface {
    Object getId();

    String getAvatarFilePath();

    String getLabel();

    String getInfo();
}
