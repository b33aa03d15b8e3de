/*
 * A progress-card table that reuses its parent's screen and marks flag and fetches from the
 * MarkLnvn scheme instead.
 */
package info.regin.yesenglishstaff.ProgressCardNew;

/** The CBSE progress cards (MarkLnvn). */
public class Progressviewnormal_cbse extends Progressviewnormal_a_HSS {

    public Progressviewnormal_cbse() {
    }

    public Progressviewnormal_cbse(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        // Set after super(), so it replaces the parent's Mark/ProgressCard endpoint.
        endpoint = "MarkLnvn/ProgressCard";
    }
}
