/*
 * A progress-card table that keeps its parent's marks flag and fetches from the MarkMspLpUp
 * progress-card endpoint.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

import info.regin.yesenglishstaff.ProgressCardNew.Progressviewnormal_a_HSS;

/** The MSPS LPUP progress cards (MarkMspLpUp). */
public class Progressviewnormal_MSPS_LPUP extends Progressviewnormal_a_HSS {

    /**
     * Used when the fragment is recreated; onCreate then restores the endpoint and marks from the
     * saved state.
     */
    public Progressviewnormal_MSPS_LPUP() {
    }

    public Progressviewnormal_MSPS_LPUP(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        // Set after super(), so it replaces Mark/ProgressCard while marks stays true from the
        // parent.
        endpoint = "MarkMspLpUp/ProgressCard";
    }
}
