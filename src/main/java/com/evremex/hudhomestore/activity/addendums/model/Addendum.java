/*
 * Holds one addendum's description and document path, both starting as empty strings; it is
 * Serializable so lists of addendums can travel in Intent extras and saved state.
 */
package com.evremex.hudhomestore.activity.addendums.model;

import java.io.Serializable;

public class Addendum implements Serializable {
    private String description = "";
    private String documentManagerPath = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDocumentManagerPath() {
        return documentManagerPath;
    }

    public void setDocumentManagerPath(String path) {
        this.documentManagerPath = path;
    }
}
