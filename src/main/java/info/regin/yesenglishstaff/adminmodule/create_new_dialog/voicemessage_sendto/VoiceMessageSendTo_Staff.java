package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Staff;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_Staff's picker of staff, sending the voice message in Global.message_id to each
 * one ticked through StaffVoice/SendMessageToStaffs.
 */
public class VoiceMessageSendTo_Staff extends RegMessageSendTo_Staff {

    public VoiceMessageSendTo_Staff() {
        // Overrides just the send address; the staff list and how members are ticked stay the
        // parent's.
        URL_MESSAGE = Global.url + "StaffVoice/SendMessageToStaffs";
    }
}
