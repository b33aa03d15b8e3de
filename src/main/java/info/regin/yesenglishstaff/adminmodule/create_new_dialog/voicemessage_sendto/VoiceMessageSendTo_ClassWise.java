package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.regin.yesenglishstaff.login.Global;

/**
 * VoiceMessageSendTo_ClassDivision's screen for whole classes: the year's classes as
 * RegMessageSendTo_ClassDivision lists them (BulkMessage/GetClassBySuperAdmin), the voice message
 * in Global.message_id sent to every student of the one tapped through
 * BulkMessageVoice/SendMessageClassWise.
 */
public class VoiceMessageSendTo_ClassWise extends VoiceMessageSendTo_ClassDivision {

    public VoiceMessageSendTo_ClassWise() {
        // The classes come from the same address the SMS class lists use; only the send address is
        // for voice.
        URL_LIST_BASE = Global.url + "BulkMessage/GetClassBySuperAdmin?AccademicId=";
        URL_SEND_BASE = Global.url + "BulkMessageVoice/SendMessageClassWise?AccademicId=";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Set after the parent's onCreateView returns, so this title is the last one set.
        toolbar.setTitle("Send to ClassWise");
        return v;
    }
}
