package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import info.regin.yesenglishstaff.login.Global;

/**
 * NotificationSendTo_Class's list of the login's classes for the chosen year, sending the message
 * template in Global.message_id to every student of the class tapped through Send/SendMessageClassWise.
 */
public class MessageSendToClass_Dialog extends NotificationSendTo_Class {
    public static String TAG = "FullScreen_msg_sendtoclass";

    {
        heading = "Message To Class";
        kind = "Message";
    }

    @Override
    protected String sendUrl() {
        // Each value is inserted unencoded. For example, class 4, year 2, message 7 and admin 3
        // give "?ClassId=4&AccademicId=2&MessageId=7&AdminId=3".
        return Global.url + "Send/SendMessageClassWise?ClassId=" + scid + "&AccademicId=" + s_aid + "&MessageId=" + Global.message_id + "&AdminId=" + Global.Admin_id;
    }
}
