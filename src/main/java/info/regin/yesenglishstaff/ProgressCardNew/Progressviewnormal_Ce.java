/*
 * A progress-card table that reuses its parent's screen and marks flag and fetches from the
 * MarkDon scheme instead.
 */
package info.regin.yesenglishstaff.ProgressCardNew;

/** The CE progress cards (MarkDon). */
public class Progressviewnormal_Ce extends Progressviewnormal_a_HSS {

    public Progressviewnormal_Ce() {
    }

    public Progressviewnormal_Ce(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        // Set after super(), so it replaces the parent's Mark/ProgressCard endpoint.
        endpoint = "MarkDon/ProgressCard";
    }
}
