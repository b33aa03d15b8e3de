package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import info.regin.yesenglishstaff.login.Global;

/**
 * Full-screen form for a new message template: Create_NotificationDialog's form, posting to
 * Message/MessageAdd with MessageEdit/MessageSetById's keys (less the id).
 */
public class Create_MessageDialog extends Create_NotificationDialog {

    /**
     * Set in the constructor, before onCreateView reads heading and Save reads URL_ADD and KEY.
     * The keys become MESSAGE_TITLE, MESSAGE_CONTENT, MESSAGE_STATUS and MESSAGE_CREATED_BY.
     */
    public Create_MessageDialog() {
        URL_ADD = Global.url + "Message/MessageAdd";
        KEY = "MESSAGE_";
        heading = "Create Message";
    }
}
