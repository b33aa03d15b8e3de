package info.regin.yesenglishstaff.exam_topper_and_grade;

/** The grade table of the CBSE marks (MarkLnvn). */
public class ExamGradeTableView_CBSE extends ExamGradeTableView {

    public ExamGradeTableView_CBSE() {
    }

    public ExamGradeTableView_CBSE(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        endpoint = "MarkLnvn/ExamGrade";
    }
}
