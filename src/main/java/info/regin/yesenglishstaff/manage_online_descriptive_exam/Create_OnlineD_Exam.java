package info.regin.yesenglishstaff.manage_online_descriptive_exam;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.manage_online_exam.Create_Online_Exam;

/**
 * The create form of a descriptive online exam: the online exam's form, posting to
 * OnlineDExam/CreateOnlineDExam with the descriptive exams' "EXAM_" keys.
 */
public class Create_OnlineD_Exam extends Create_Online_Exam {

    public static String TAG = "Create_OnlineD_Exam";

    /**
     * This runs after the superclass's field initializers, so these values replace the online
     * exam's URL and "OEXAM_" prefix before Save can read them.
     */
    public Create_OnlineD_Exam() {
        Create_url = Global.url + "OnlineDExam/CreateOnlineDExam";
        key_prefix = "EXAM_";
    }
}
