/* Stand-in for the host platform's secret value of a subject (Gson-mappable). */
package org.jkiss.dbeaver.model.secret;

public class DBSSecretValue {

    private String subjectId;
    private String id;
    private String displayName;
    private String value;

    public DBSSecretValue(String subjectId, String id, String displayName, String value) {
        this.subjectId = subjectId;
        this.id = id;
        this.displayName = displayName;
        this.value = value;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }
}
