package info.regin.yesenglishstaff.ProgressCardNew;

/** The KG-VIII progress cards: their marks are in the same Mark scheme as IX-XII's. */
public class Progressviewnormal_aLP extends Progressviewnormal_a_HSS {

    public Progressviewnormal_aLP() {
    }

    public Progressviewnormal_aLP(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
    }
}
