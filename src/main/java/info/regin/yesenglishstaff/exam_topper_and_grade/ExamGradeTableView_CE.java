package info.regin.yesenglishstaff.exam_topper_and_grade;

/** The grade table of the CE marks (MarkDon). */
public class ExamGradeTableView_CE extends ExamGradeTableView {

    public ExamGradeTableView_CE() {
    }

    public ExamGradeTableView_CE(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        endpoint = "MarkDon/ExamGrade";
    }
}
