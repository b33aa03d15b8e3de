package info.regin.yesenglishstaff.ProgressCardNew;

import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView;

/**
 * The progress cards of a class for an exam, from the Mark scheme: the grade table with each
 * subject's mark / out-of, the total, percentage and overall grade.
 */
public class Progressviewnormal_a_HSS extends ExamGradeTableView {

    public Progressviewnormal_a_HSS() {
    }

    public Progressviewnormal_a_HSS(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        endpoint = "Mark/ProgressCard";
        marks = true;
    }
}
