/*
 * Describes one audited event, its type, its read or write action, an optional comment and the
 * time it was created, and turns it into an AuditItem XML element. toXml builds the element as a
 * string, while writeTo streams the same child elements in the same order into an XmlWriter, so
 * the two must change together. Both send the enums' numeric values, not their names.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Date;

/**
 * One entry of the audit log sent to the server: what was done (type and action), a comment, and
 * when.
 */
public class AuditItem {
    /**
     * The kind of data or event that is audited; the value is the number the server knows it by.
     */
    public enum AuditType {
        Logout(1),
        Medication(2),
        AppointmentCancel(3),
        AppointmentDirCancel(4),
        ProxyEnter(5),
        ProxyExit(6),
        SwitchContext(7),
        DeclineTermsAndConditions(8);

        /**
         * The number sent in the Type element; changing it changes what the server receives for
         * that type.
         */
        private final int value;

        AuditType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Whether the audited data was read or written.
     */
    public enum AuditAction {
        Get(1),
        Put(2);

        /**
         * The number sent in the Action element.
         */
        private final int value;

        AuditAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final AuditType type;
    private final AuditAction action;
    private final String comment;
    private final boolean beforeLogin;
    /**
     * Set when the item is built, not when it is sent.
     */
    private final Date timeStamp;

    /**
     * Same as passing false for beforeLogin.
     */
    public AuditItem(AuditType type, AuditAction action, String comment) {
        this(type, action, comment, false);
    }

    /**
     * @param beforeLogin Whether the event happens before the login is complete.
     */
    public AuditItem(AuditType type, AuditAction action, String comment, boolean beforeLogin) {
        this.type = type;
        this.action = action;
        this.comment = comment;
        this.beforeLogin = beforeLogin;
        this.timeStamp = new Date();
    }

    public AuditType getType() {
        return type;
    }

    public AuditAction getAction() {
        return action;
    }

    /**
     * Formatted in the server date format each time it is needed, so toXml and writeTo give the
     * same text for one item.
     */
    private String getTimeStampText() {
        return MyChartDateUtil.formatDateStyle(null, timeStamp, MyChartDateUtil.DateFormatType.SERVER);
    }

    /**
     * @return The item as an AuditItem XML element.
     */
    public String toXml() {
        // For example, Medication with Get and a null comment gives Type 2, Action 1 and an empty
        // Comment element.
        return XmlUtils.openTag("AuditItem")
                + XmlUtils.wrapElement("TimeStamp", getTimeStampText())
                + XmlUtils.wrapElement("Type", String.valueOf(type.getValue()))
                + XmlUtils.wrapElement("Action", String.valueOf(action.getValue()))
                + XmlUtils.wrapElement("Comment", comment == null ? "" : comment)
                + XmlUtils.closeTag("AuditItem");
    }

    /**
     * Writes the item as an AuditItem element.
     */
    public void writeTo(XmlWriter writer) throws IOException {
        writer.startTag("AuditItem");
        writer.writeElement("TimeStamp", getTimeStampText());
        writer.writeElement("Type", String.valueOf(type.getValue()));
        writer.writeElement("Action", String.valueOf(action.getValue()));
        writer.writeElement("Comment", comment == null ? "" : comment);
        writer.endTag("AuditItem");
    }
}
