package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendToParent;

/**
 * The staff module's send-to-parents picker for the template in Global.message_id: the admin
 * module's MessageSendToParent, which asks nothing of its activity.
 */
public class MessageSendToParent_Dialog extends MessageSendToParent {
}
