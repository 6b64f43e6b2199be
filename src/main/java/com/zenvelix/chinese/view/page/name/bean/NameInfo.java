/*
 * Gson-mapped detail record for one name, which NameDetailActivity binds to its screen: an id, an
 * image, one first-name part, a list of last-name parts and an attribute table. The id and image
 * getters turn null into an empty string, while the other getters may return null.
 */
package com.zenvelix.chinese.view.page.name.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NameInfo {
    @SerializedName(value = "name_id")
    String nameId;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "firstName")
    private NamePart firstName;
    @SerializedName(value = "lastName")
    private ArrayList<NamePart> lastNames;
    /**
     * The activity reads row 0 as the radar chart's axis labels and row 1 as numeric strings for
     * the plotted values.
     */
    @SerializedName(value = "attr")
    private String[][] attributes;

    public String getNameId() {
        return nameId == null ? "" : nameId;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public NamePart getFirstName() {
        return firstName;
    }

    public ArrayList<NamePart> getLastNames() {
        return lastNames;
    }

    public String[][] getAttributes() {
        return attributes;
    }
}
