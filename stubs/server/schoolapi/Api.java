/*
 * The endpoints of the school API replacement (see SchoolServer): each reads or writes the Store
 * and answers the keys the app's screens read. Each issue that brings in a screen adds the
 * endpoints it calls.
 */
package schoolapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Api {

    interface Endpoint {
        Object answer(Map<String, String> query);
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public Api(Store store) {
        this.store = store;
        endpoints.put("Teacher/ValidateTeacherLogin", this::validateTeacherLogin);
        endpoints.put("Login/ParentAccountCreate", this::parentAccountCreate);
        endpoints.put("Accademic/AccademicYearGet", this::accademicYearGet);
        endpoints.put("Allclass/ClassDetailsGetAll", this::classDetailsGetAll);
        endpoints.put("Message/GetParentListForSendingMessage", this::parentListForSendingMessage);
        endpoints.put("Staff/StaffListGet", this::staffListGet);
        endpoints.put("Pta/PtaListGet", q -> listOfYear("Pta", "PtaList", q));
        endpoints.put("Conveyor/ConveyorsListGet", q -> listOfYear("Conveyors", "ConveyorsList", q));
        endpoints.put("Class/ClassDetailsGetById", this::classDetailsGetById);
        endpoints.put("Attendance/EnquiryListGet", this::enquiryListGet);
        endpoints.put("Attendance/EnquiryGetById", this::enquiryGetById);
        endpoints.put("Attendance/EnquiryReply", this::enquiryReply);
        endpoints.put("Message/GetClassListByTeacher", this::classDetailsGetById);
        endpoints.put("Mark/MarkEntryPageLoad", this::markEntryPageLoad);
        endpoints.put("Mark/GetSubjectByClass", this::subjectByClass);
        endpoints.put("OnlineExam/OnlineExamList", q -> examList("OnlineExams", q));
        endpoints.put("OnlineExam/CreateOnlineExam", q -> saveExam("OnlineExams", "OEXAM_", q, true));
        endpoints.put("OnlineExam/UpdateOnlineExam", q -> saveExam("OnlineExams", "OEXAM_", q, false));
        endpoints.put("OnlineExam/OnlineExamPublish", q -> publishExam("OnlineExams", "OEXAM_ID", q.get("OexamId")));
        endpoints.put("OnlineExam/OnlineExamDelete", q -> deleteExam("OnlineExams", "OEXAM_ID", q.get("OexamId")));
        endpoints.put("OnlineExam/OnlineExamResult", this::onlineExamResult);
        endpoints.put("OnlineExam/UnAttendedList", q -> unattended("OnlineExamAttempts", "OEXAM_ID", q.get("OexamId"), q));
        endpoints.put("OnlineExam/AllowOnceMore", q -> allowOnceMore("OnlineExamAttempts", "OEXAM_ATTEMPT_ID", q.get("OexamAttemptId")));
        endpoints.put("OnlineExam/QuestionListForStart", this::questionListForStart);
        endpoints.put("OnlineDExam/OnlineDExamList", q -> examList("OnlineDExams", q));
        endpoints.put("OnlineDExam/CreateOnlineDExam", q -> saveExam("OnlineDExams", "EXAM_", q, true));
        endpoints.put("OnlineDExam/UpdateOnlineDExam", q -> saveExam("OnlineDExams", "EXAM_", q, false));
        endpoints.put("OnlineDExam/OnlineDExamPublish", q -> publishExam("OnlineDExams", "EXAM_ID", q.get("ExamId")));
        endpoints.put("OnlineDExam/OnlineDExamDelete", q -> deleteExam("OnlineDExams", "EXAM_ID", q.get("ExamId")));
        endpoints.put("OnlineDExam/OnlineDExamResult", this::onlineDExamResult);
        endpoints.put("OnlineDExam/UnAttendedListD", q -> unattended("OnlineDExamAttempts", "EXAM_ID", q.get("ExamId"), q));
        endpoints.put("OnlineDExam/AllowOnceMoreD", q -> allowOnceMore("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", q.get("ExamAttemptId")));
        endpoints.put("OnlineDExam/GoToCorrectionList", this::goToCorrectionList);
        endpoints.put("OnlineDExam/CorrectionUpdate", this::correctionUpdate);
        endpoints.put("OnlineDExam/PublishMark", this::publishMark);
    }

    /** The answer of "Controller/Action" to the query, or null when there is no such endpoint. */
    public Object answer(String action, Map<String, String> query) {
        Endpoint endpoint = endpoints.get(action);
        return endpoint == null ? null : endpoint.answer(query);
    }

    /** Checks UserName and PassWord against the stored staff; ADMIN_ROLE "0" when they don't match. */
    @SuppressWarnings("unchecked")
    private Object validateTeacherLogin(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> staff = store.find("Staff", "USER_NAME", q.getOrDefault("UserName", ""));
        boolean match = staff != null && String.valueOf(staff.get("PASSWORD")).equals(q.get("PassWord"));
        out.put("ADMIN_ID", match ? staff.get("ADMIN_ID") : "0");
        out.put("STAFF_ID", match ? staff.get("STAFF_ID") : "0");
        out.put("ADMIN_ROLE", match ? staff.get("ADMIN_ROLE") : "0");
        out.put("ADMIN_ROLE_NAME", match ? staff.get("ADMIN_ROLE_NAME") : "");
        out.put("LOGIN_ROLE", match ? staff.get("ADMIN_ROLE_NAME") : "");
        out.put("LOGIN_STATUS", match ? "1" : "0");
        return out;
    }

    /** Looks up MobileNumber among the staff and answers their login; RESULT "NOTHING" if unknown. */
    @SuppressWarnings("unchecked")
    private Object parentAccountCreate(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> staff = store.find("Staff", "STAFF_PHONE_NUMBER", q.getOrDefault("MobileNumber", ""));
        out.put("PUSER_NAME", staff == null ? "" : staff.get("USER_NAME"));
        out.put("PPASSWORD", staff == null ? "" : staff.get("PASSWORD"));
        out.put("RESULT", staff == null ? "NOTHING" : "SUCCESS");
        return out;
    }

    /** The academic years: all of them for AccademicId "0" or empty, else that one. */
    @SuppressWarnings("unchecked")
    private Object accademicYearGet(Map<String, String> q) {
        String id = q.getOrDefault("AccademicId", "0");
        JSONObject out = new JSONObject();
        out.put("AccademicDetails", store.rows("AccademicDetails",
                row -> id.isEmpty() || id.equals("0") || id.equals(String.valueOf(row.get("ACCADEMIC_ID")))));
        return out;
    }

    /** The school's classes (the replacement serves one school, so AdminId narrows nothing). */
    @SuppressWarnings("unchecked")
    private Object classDetailsGetAll(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("ClassList", store.rows("ClassList", row -> true));
        return out;
    }

    /** The students of ClassId in AccademicId, each with their guardian, class name and year. */
    @SuppressWarnings("unchecked")
    private Object parentListForSendingMessage(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students",
                row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                        && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")))) {
            JSONObject parent = Store.copy(student);
            parent.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", q.get("ClassId")).get("CLASS_NAME"));
            parent.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", q.get("AccademicId")).get("ACCADEMIC_TIME"));
            list.add(parent);
        }
        JSONObject out = new JSONObject();
        out.put("ParentList", list);
        return out;
    }

    /**
     * The school's staff with their details, their logins left out. Staff are not kept by year, so
     * AccademicId narrows nothing.
     */
    @SuppressWarnings("unchecked")
    private Object staffListGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> staff : store.table("Staff")) {
            JSONObject member = new JSONObject();
            for (String key : new String[]{"STAFF_ID", "STAFF_CODE", "STAFF_FNAME", "STAFF_GENDER", "STAFF_JOB_ROLE",
                    "STAFF_PHONE_NUMBER", "STAFF_IMAGE", "STAFF_STATUS"}) {
                member.put(key, staff.get(key));
            }
            list.add(member);
        }
        JSONObject out = new JSONObject();
        out.put("StaffList", list);
        return out;
    }

    /** The rows of the table for AccademicId, under the given key. */
    @SuppressWarnings("unchecked")
    private Object listOfYear(String table, String key, Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put(key, store.rows(table, row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))));
        return out;
    }

    /**
     * The classes of the staff member AdminId: every class for an admin (ADMIN_ROLE "1"), else
     * those StaffClass gives them.
     */
    @SuppressWarnings("unchecked")
    private Object classDetailsGetById(Map<String, String> q) {
        String adminId = q.getOrDefault("AdminId", "");
        Map<String, Object> staff = store.find("Staff", "ADMIN_ID", adminId);
        boolean admin = staff != null && "1".equals(staff.get("ADMIN_ROLE"));
        java.util.Set<Object> classIds = new java.util.HashSet<>();
        for (Map<String, Object> row : store.rows("StaffClass", sc -> adminId.equals(sc.get("ADMIN_ID")))) {
            classIds.add(row.get("CLASS_ID"));
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", store.rows("ClassList", row -> admin || classIds.contains(row.get("CLASS_ID"))));
        return out;
    }

    /** The enquiry with its student's roll number, name and guardian, and the class name. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> enquiryWithStudent(Map<String, Object> enquiry) {
        Map<String, Object> out = Store.copy(enquiry);
        Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(enquiry.get("STUDENT_ID")));
        for (String key : new String[]{"STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"}) {
            out.put(key, student.get(key));
        }
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(student.get("CLASS_ID"))).get("CLASS_NAME"));
        return out;
    }

    /**
     * The enquiries parents sent about the students of ClassId in AccademicId. SubmitDate is "0"
     * (any date) from every screen, so it filters nothing.
     */
    @SuppressWarnings("unchecked")
    private Object enquiryListGet(Map<String, String> q) {
        java.util.List<Map<String, Object>> list = store.rows("Enquiry", row -> {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(row.get("STUDENT_ID")));
            return student.get("CLASS_ID").equals(q.get("ClassId")) && student.get("ACCADEMIC_ID").equals(q.get("AccademicId"));
        });
        list.replaceAll(this::enquiryWithStudent);
        JSONObject out = new JSONObject();
        out.put("EnquiryList", list);
        return out;
    }

    /** The enquiry QueryId with its student's guardian; no "Enquiry" when there is none. */
    @SuppressWarnings("unchecked")
    private Object enquiryGetById(Map<String, String> q) {
        Map<String, Object> enquiry = store.find("Enquiry", "QUERY_ID", q.getOrDefault("QueryId", ""));
        JSONObject out = new JSONObject();
        if (enquiry != null) {
            out.put("Enquiry", enquiryWithStudent(enquiry));
        }
        return out;
    }

    /**
     * Stores QUERY_REPLY and QUERY_REPLYED_BY on enquiry QUERY_ID, dated now, and marks it replied
     * (QUERY_STATUS "1"); RESULT "1", or "0" when there is no such enquiry.
     */
    @SuppressWarnings("unchecked")
    private Object enquiryReply(Map<String, String> q) {
        Map<String, Object> enquiry = store.find("Enquiry", "QUERY_ID", q.getOrDefault("QUERY_ID", ""));
        if (enquiry != null) {
            enquiry.put("QUERY_REPLY", q.get("QUERY_REPLY"));
            enquiry.put("QUERY_REPLYED_BY", q.get("QUERY_REPLYED_BY"));
            enquiry.put("QUERY_REPLYED_DATE", java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            enquiry.put("QUERY_STATUS", "1");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", enquiry == null ? "0" : "1");
        return out;
    }

    /** The choices of the mark screens: every academic year and exam, and the classes of AdminId. */
    @SuppressWarnings("unchecked")
    private Object markEntryPageLoad(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Years", store.table("AccademicDetails"));
        out.put("Exams", store.table("Exams"));
        out.put("Class", ((Map<String, Object>) classDetailsGetById(q)).get("ClassList"));
        return out;
    }

    /** The subjects taught in ClassId. */
    @SuppressWarnings("unchecked")
    private Object subjectByClass(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Subjects", store.rows("Subjects", row -> String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))));
        return out;
    }

    /** The exam with the names of its class, subject and year, as the lists and results show it. */
    @SuppressWarnings("unchecked")
    private JSONObject examWithNames(Map<String, Object> exam) {
        JSONObject out = Store.copy(exam);
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(exam.get("CLASS_ID"))).get("CLASS_NAME"));
        out.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(exam.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
        out.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(exam.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
        return out;
    }

    /** The exams of the table set for SubjectId of ClassId in AccademicId, under "OnlineExamList". */
    @SuppressWarnings("unchecked")
    private Object examList(String table, Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> exam : store.rows(table, row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(row.get("SUBJECT_ID")).equals(q.get("SubjectId")))) {
            list.add(examWithNames(exam));
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamList", list);
        return out;
    }

    /** A time the exam forms send ("yyyy/MM/dd hh:mm AM") as the API keeps it ("yyyy-MM-ddTHH:mm:ss"), or null. */
    private static String serverTime(String sent) {
        try {
            return java.time.LocalDateTime.parse(String.valueOf(sent).trim(),
                    java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd hh:mm a", java.util.Locale.ENGLISH)).toString() + ":00";
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static String now() {
        return java.time.LocalDateTime.now().withNano(0).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /**
     * Creates an exam (or, with create false, updates the one of the prefix's ID) from the form's
     * keys: RESULT "SUCCESS", "EXIST" when another exam of the subject has that name, "FAIL" for an
     * unknown exam or times that don't read.
     */
    @SuppressWarnings("unchecked")
    private Object saveExam(String table, String prefix, Map<String, String> q, boolean create) {
        JSONObject out = new JSONObject();
        Map<String, Object> exam = create ? new JSONObject() : store.find(table, prefix + "ID", q.getOrDefault(prefix + "ID", ""));
        String start = serverTime(q.get("START_TIME"));
        String end = serverTime(q.get("END_TIME"));
        if (exam == null || start == null || end == null) {
            out.put("RESULT", "FAIL");
            return out;
        }
        String name = q.getOrDefault(prefix + "NAME", "");
        if (!store.rows(table, row -> row != exam && String.valueOf(row.get("SUBJECT_ID")).equals(q.get("SUBJECT_ID"))
                && String.valueOf(row.get(prefix + "NAME")).equalsIgnoreCase(name)).isEmpty()) {
            out.put("RESULT", "EXIST");
            return out;
        }
        if (create) {
            int id = 1;
            for (Map<String, Object> row : store.table(table)) {
                id = Math.max(id, Integer.parseInt(String.valueOf(row.get(prefix + "ID"))) + 1);
            }
            exam.put(prefix + "ID", String.valueOf(id));
            exam.put(prefix + "KEY", prefix + id);
            exam.put("CREATED_DATE", now());
            store.table(table).add(exam);
        }
        for (String key : new String[]{"ADMIN_ID", "ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", prefix + "NAME", prefix + "DESCRIPTION",
                prefix + "DURATION", "ALLOWED_PAUSE", "STATUS"}) {
            exam.put(key, q.getOrDefault(key, ""));
        }
        exam.put("START_TIME", start);
        exam.put("END_TIME", end);
        exam.put("MODIFIED_DATE", now());
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** Publishes the exam (STATUS "1"): RESULT "0", or "1" when there is no such exam. */
    @SuppressWarnings("unchecked")
    private Object publishExam(String table, String idKey, String id) {
        Map<String, Object> exam = store.find(table, idKey, String.valueOf(id));
        if (exam != null) {
            exam.put("STATUS", "1");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", exam == null ? "1" : "0");
        return out;
    }

    /** Deletes the exam: RESULT "0", or "1" when there is no such exam. */
    @SuppressWarnings("unchecked")
    private Object deleteExam(String table, String idKey, String id) {
        boolean removed = store.table(table).removeIf(row -> String.valueOf(row.get(idKey)).equals(id));
        JSONObject out = new JSONObject();
        out.put("RESULT", removed ? "0" : "1");
        return out;
    }

    /**
     * An online exam's details and its attempts, each counted from the stored answers: questions,
     * answered, correct; with the student's name, and no END_TIME while the attempt is ongoing.
     */
    @SuppressWarnings("unchecked")
    private Object onlineExamResult(Map<String, String> q) {
        String examId = q.getOrDefault("OexamId", "");
        Map<String, Object> exam = store.find("OnlineExams", "OEXAM_ID", examId);
        JSONArray details = new JSONArray();
        JSONArray attendees = new JSONArray();
        if (exam != null) {
            details.add(examWithNames(exam));
            List<Map<String, Object>> questions = store.rows("OnlineExamQuestions", row -> examId.equals(row.get("OEXAM_ID")));
            for (Map<String, Object> attempt : store.rows("OnlineExamAttempts", row -> examId.equals(row.get("OEXAM_ID")))) {
                JSONObject row = Store.copy(attempt);
                int answered = 0, correct = 0;
                for (Map<String, Object> question : questions) {
                    String chosen = studentAnswer(attempt.get("OEXAM_ATTEMPT_ID"), question.get("OQUESTION_ID"));
                    answered += chosen.isEmpty() ? 0 : 1;
                    correct += chosen.equals(question.get("ANSWER")) ? 1 : 0;
                }
                row.put("TOTAL_QUESTIONS", String.valueOf(questions.size()));
                row.put("ANSWERED_QUESTIONS", String.valueOf(answered));
                row.put("CORRECT_ANSWER_COUNT", String.valueOf(correct));
                if ("0".equals(attempt.get("IS_SUBMITTED")) && "0".equals(attempt.get("IS_AUTO_ENDED"))) {
                    row.put("END_TIME", null);
                }
                row.put("OEXAM_DURATION", exam.get("OEXAM_DURATION"));
                row.put("OEXAM_NAME", exam.get("OEXAM_NAME"));
                row.put("STUDENT_NAME", store.find("Students", "STUDENT_ID", String.valueOf(attempt.get("STUDENT_ID"))).get("STUDENT_FNAME"));
                attendees.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamDetails", details);
        out.put("OnlineExamAttendees", attendees);
        return out;
    }

    /** The attempt's answer to the question, "" when it has none. */
    private String studentAnswer(Object attemptId, Object questionId) {
        for (Map<String, Object> answer : store.table("OnlineExamAnswers")) {
            if (answer.get("OEXAM_ATTEMPT_ID").equals(attemptId) && answer.get("OQUESTION_ID").equals(questionId)) {
                return String.valueOf(answer.get("STUDENT_ANSWER"));
            }
        }
        return "";
    }

    /** The students of ClassId in AccademicId with no attempt at the exam, with their guardians. */
    @SuppressWarnings("unchecked")
    private Object unattended(String attempts, String examKey, String examId, Map<String, String> q) {
        java.util.Set<Object> attended = new java.util.HashSet<>();
        for (Map<String, Object> attempt : store.rows(attempts, row -> String.valueOf(row.get(examKey)).equals(examId))) {
            attended.add(attempt.get("STUDENT_ID"));
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")) && !attended.contains(row.get("STUDENT_ID")))) {
            JSONObject row = new JSONObject();
            row.put("STUDENT_ID", student.get("STUDENT_ID"));
            row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
            row.put("STUDENT_GUARDIAN_NAME", student.get("STUDENT_GUARDIAN_NAME"));
            row.put("STUDENT_GUARDIAN_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("UnAttendedList", list);
        return out;
    }

    /** Reopens the attempt (neither submitted nor auto-ended): RESULT "OK", or "FAIL" when there is none. */
    @SuppressWarnings("unchecked")
    private Object allowOnceMore(String attempts, String idKey, String id) {
        Map<String, Object> attempt = store.find(attempts, idKey, String.valueOf(id));
        if (attempt != null) {
            attempt.put("IS_SUBMITTED", "0");
            attempt.put("IS_AUTO_ENDED", "0");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", attempt == null ? "FAIL" : "OK");
        return out;
    }

    /** The exam's questions with the attempt's answers ("" where it has none), under "QuestionList". */
    @SuppressWarnings("unchecked")
    private Object questionListForStart(Map<String, String> q) {
        String attemptId = q.getOrDefault("OexamAttemptId", "");
        JSONArray list = new JSONArray();
        for (Map<String, Object> question : store.rows("OnlineExamQuestions", row -> String.valueOf(row.get("OEXAM_ID")).equals(q.get("OexamId")))) {
            JSONObject row = Store.copy(question);
            row.put("STUDENT_ANSWER", studentAnswer(attemptId, question.get("OQUESTION_ID")));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("QuestionList", list);
        return out;
    }

    /** The sum of the marks (whole or decimal), written without a needless ".0". */
    private static String sum(List<Object> marks) {
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (Object mark : marks) {
            String text = String.valueOf(mark).trim();
            total = total.add(new java.math.BigDecimal(text.isEmpty() ? "0" : text));
        }
        return total.stripTrailingZeros().toPlainString();
    }

    /** The attempt's answers, one per question it was given. */
    private List<Map<String, Object>> dAnswers(Object attemptId) {
        return store.rows("OnlineDExamAnswers", row -> row.get("EXAM_ATTEMPT_ID").equals(attemptId));
    }

    /**
     * A descriptive exam's details with its question count and total marks, and its attempts, each
     * with the answered count and the sum of its marks; no END_TIME while an attempt is ongoing.
     */
    @SuppressWarnings("unchecked")
    private Object onlineDExamResult(Map<String, String> q) {
        String examId = q.getOrDefault("ExamId", "");
        Map<String, Object> exam = store.find("OnlineDExams", "EXAM_ID", examId);
        JSONArray details = new JSONArray();
        JSONArray attendees = new JSONArray();
        if (exam != null) {
            List<Map<String, Object>> questions = store.rows("OnlineDExamQuestions", row -> examId.equals(row.get("EXAM_ID")));
            List<Object> questionMarks = new java.util.ArrayList<>();
            questions.forEach(question -> questionMarks.add(question.get("QUESTION_MARK")));
            String totalMark = sum(questionMarks);
            JSONObject detail = examWithNames(exam);
            detail.put("TOTAL_QUESTION", String.valueOf(questions.size()));
            detail.put("TOTAL_QUESTION_MARK", totalMark);
            detail.put("CREATED_BY", exam.get("ADMIN_ID"));
            details.add(detail);
            for (Map<String, Object> attempt : store.rows("OnlineDExamAttempts", row -> examId.equals(row.get("EXAM_ID")))) {
                JSONObject row = Store.copy(attempt);
                List<Object> marks = new java.util.ArrayList<>();
                int answered = 0;
                for (Map<String, Object> answer : dAnswers(attempt.get("EXAM_ATTEMPT_ID"))) {
                    answered += String.valueOf(answer.get("STUDENT_ANSWER")).trim().isEmpty() ? 0 : 1;
                    marks.add(answer.get("ANSWER_MARK"));
                }
                row.put("TOTAL_QUESTIONS", String.valueOf(questions.size()));
                row.put("ANSWERED_QUESTIONS", String.valueOf(answered));
                row.put("TOTAL_ANSWER_MARK", sum(marks));
                row.put("TOTAL_QUESTION_MARK", totalMark);
                if ("0".equals(attempt.get("IS_SUBMITTED")) && "0".equals(attempt.get("IS_AUTO_ENDED"))) {
                    row.put("END_TIME", null);
                }
                row.put("EXAM_DURATION", exam.get("EXAM_DURATION"));
                row.put("EXAM_NAME", exam.get("EXAM_NAME"));
                row.put("STUDENT_NAME", store.find("Students", "STUDENT_ID", String.valueOf(attempt.get("STUDENT_ID"))).get("STUDENT_FNAME"));
                attendees.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamDetails", details);
        out.put("OnlineExamAttendees", attendees);
        return out;
    }

    /** The attempt ExamAttemptId's answers, in question order, each with its question and the question's mark. */
    @SuppressWarnings("unchecked")
    private Object goToCorrectionList(Map<String, String> q) {
        String attemptId = q.getOrDefault("ExamAttemptId", "");
        List<Map<String, Object>> answers = dAnswers(attemptId);
        JSONArray list = new JSONArray();
        for (Map<String, Object> question : store.rows("OnlineDExamQuestions", row -> String.valueOf(row.get("EXAM_ID")).equals(q.get("ExamId")))) {
            for (Map<String, Object> answer : answers) {
                if (answer.get("QUESTION_ID").equals(question.get("QUESTION_ID"))) {
                    JSONObject row = new JSONObject();
                    row.put("ANSWER_ID", answer.get("ANSWER_ID"));
                    row.put("QUESTION", question.get("QUESTION"));
                    row.put("QUESTION_MARK", question.get("QUESTION_MARK"));
                    row.put("STUDENT_ANSWER", answer.get("STUDENT_ANSWER"));
                    row.put("ANSWER_MARK", answer.get("ANSWER_MARK"));
                    list.add(row);
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("CorrectionList", list);
        return out;
    }

    /**
     * Stores the marks of EXAM_ATTEMPT_ID's answers (MARKS: a JSON list of ANSWER_ID and
     * ANSWER_MARK) and marks the attempt corrected (status "1"): RESULT "OK", or "FAIL" for an
     * unknown attempt or marks that don't read.
     */
    @SuppressWarnings("unchecked")
    private Object correctionUpdate(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> attempt = store.find("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", q.getOrDefault("EXAM_ATTEMPT_ID", ""));
        Object marks = org.json.simple.JSONValue.parse(q.getOrDefault("MARKS", ""));
        if (attempt == null || !(marks instanceof JSONArray)) {
            out.put("RESULT", "FAIL");
            return out;
        }
        List<Map<String, Object>> answers = dAnswers(attempt.get("EXAM_ATTEMPT_ID"));
        for (Object item : (JSONArray) marks) {
            Map<String, Object> mark = (Map<String, Object>) item;
            for (Map<String, Object> answer : answers) {
                if (String.valueOf(answer.get("ANSWER_ID")).equals(String.valueOf(mark.get("ANSWER_ID")))) {
                    answer.put("ANSWER_MARK", String.valueOf(mark.get("ANSWER_MARK")));
                }
            }
        }
        attempt.put("EXAM_ATTEMPT_STATUS", "1");
        out.put("RESULT", "OK");
        return out;
    }

    /**
     * Publishes the marks of ExamId's corrected attempts (status "1" to "2"); when none is waiting,
     * takes the published ones back ("2" to "1"). RESULT "OK".
     */
    @SuppressWarnings("unchecked")
    private Object publishMark(Map<String, String> q) {
        List<Map<String, Object>> attempts = store.rows("OnlineDExamAttempts", row -> String.valueOf(row.get("EXAM_ID")).equals(q.get("ExamId")));
        boolean waiting = attempts.stream().anyMatch(attempt -> "1".equals(attempt.get("EXAM_ATTEMPT_STATUS")));
        for (Map<String, Object> attempt : attempts) {
            if (waiting && "1".equals(attempt.get("EXAM_ATTEMPT_STATUS"))) {
                attempt.put("EXAM_ATTEMPT_STATUS", "2");
            } else if (!waiting && "2".equals(attempt.get("EXAM_ATTEMPT_STATUS"))) {
                attempt.put("EXAM_ATTEMPT_STATUS", "1");
            }
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", "OK");
        return out;
    }
}
