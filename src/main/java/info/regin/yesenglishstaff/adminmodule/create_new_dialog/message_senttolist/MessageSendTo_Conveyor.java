package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Conveyor;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_Conveyor's picker of conveyors, sending the SMS template in Global.message_id to
 * each one ticked through Conveyor/SendMessageToConveyor.
 */
public class MessageSendTo_Conveyor extends RegMessageSendTo_Conveyor {

    public MessageSendTo_Conveyor() {
        // The constructor body runs after the parent's field initialisers, so this address
        // replaces any the parent set.
        URL_MESSAGE = Global.url + "Conveyor/SendMessageToConveyor";
    }
}
