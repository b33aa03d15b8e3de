package info.regin.yesenglishstaff.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.more_info.Conveyor_MoreInfo;

/**
 * The dashboard's Track button: the school's vehicles, as the conveyor list of the chosen year
 * (each conveyor with their vehicle number and mobile). A live map of the vehicles needs a device
 * and a GPS tracking service, and no endpoint gives a vehicle's position, so it is not rebuilt.
 */
public class Track_Vehicle extends Conveyor_MoreInfo {

    /**
     * Keeps the parent's conveyor list and layout, and changes only the action bar title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds its view first. The title is set afterwards, so it replaces any title
        // the parent sets there.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((Dashboard) getActivity()).setActionBarTitle("Track Vehicle");
        return view;
    }
}
