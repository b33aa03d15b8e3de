/*
 * The endpoints of the school API replacement (see SchoolServer): each reads or writes the Store
 * and answers the keys the app's screens read. Each issue that brings in a screen adds the
 * endpoints it calls.
 */
package schoolapi;

import java.util.HashMap;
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
        endpoints.put("Mark/SendMarks", q -> q.containsKey("SubjectId") ? searchMarks("Mark", q) : sendMarks("Mark", q));
        endpoints.put("MarkLnvn/SearchMarksLnvn", q -> searchMarks("MarkLnvn", q));
        endpoints.put("MarkDon/SearchMarksDon", q -> searchMarks("MarkDon", q));
        endpoints.put("Mark/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("Markhs/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("Markup/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("MarkLnvn/MarkAdd", q -> markAdd("MarkLnvn", q));
        endpoints.put("MarkDon/MarkAdd", q -> markAdd("MarkDon", q));
        endpoints.put("Mark/DeleteMarkById", q -> deleteMark("Mark", q));
        endpoints.put("MarkLnvn/DeleteMarkById", q -> deleteMark("MarkLnvn", q));
        endpoints.put("MarkDon/DeleteMarkById", q -> deleteMark("MarkDon", q));
        endpoints.put("Marks/LoadSubjectsStudents", this::loadSubjectsStudents);
        endpoints.put("MarkLnvn/SendMarks", q -> sendMarks("MarkLnvn", q));
        endpoints.put("MarkDon/SendMarks", q -> sendMarks("MarkDon", q));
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

    /**
     * The keys of a mark row of the scheme that hold the sheet's limits (the same for every
     * student of a year, class, exam and subject) and those that hold one student's marks.
     */
    private static String[][] markKeys(String scheme) {
        if (scheme.equals("MarkDon")) {
            return new String[][]{{"PASS_MARK_THEORY", "OUTOFF_MARK_THEORY", "PASS_MARK_INTERNAL", "OUTOFF_MARK_INTERNAL"},
                    {"TOTAL_MARK_THEORY", "TOTAL_MARK_INTERNAL", "MARK_GRADE"}};
        }
        return new String[][]{{"PASS_MARK", "OUTOFF_MARK"}, {"TOTAL_MARK", "MARK_GRADE"}};
    }

    /** Whether the stored mark row is of the scheme's sheet for AccademicId, ClassId, ExamId, SubjectId. */
    private static boolean ofSheet(Map<String, Object> mark, String scheme, Map<String, String> q) {
        return scheme.equals(mark.get("SCHEME")) && String.valueOf(mark.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(mark.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(mark.get("EXAM_ID")).equals(q.get("ExamId"))
                && String.valueOf(mark.get("SUBJECT_ID")).equals(q.get("SubjectId"));
    }

    /** The students of the class in the year, by roll number. */
    private java.util.List<Map<String, Object>> classStudents(String accademicId, String classId) {
        java.util.List<Map<String, Object>> students = store.rows("Students",
                row -> String.valueOf(row.get("CLASS_ID")).equals(classId) && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId));
        students.sort(java.util.Comparator.comparingInt(row -> Integer.parseInt(String.valueOf(row.get("STUDENT_ROLL_NUMBER")))));
        return students;
    }

    /**
     * The mark sheet of the scheme for AccademicId, ClassId, ExamId, SubjectId: a row per student
     * of the class by roll number, with the sheet's limits as last stored (on every row) and the
     * student's marks, "N" where none is stored.
     */
    @SuppressWarnings("unchecked")
    private Object searchMarks(String scheme, Map<String, String> q) {
        java.util.List<Map<String, Object>> sheet = store.rows("Marks", mark -> ofSheet(mark, scheme, q));
        Map<String, Object> limits = sheet.isEmpty() ? new HashMap<>() : sheet.get(sheet.size() - 1);
        Map<String, Object> classRow = store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", ""));
        Map<String, Object> year = store.find("AccademicDetails", "ACCADEMIC_ID", q.getOrDefault("AccademicId", ""));
        String[][] keys = markKeys(scheme);
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : classStudents(q.get("AccademicId"), q.get("ClassId"))) {
            Map<String, Object> mark = sheet.stream().filter(m -> String.valueOf(m.get("STUDENT_ID")).equals(student.get("STUDENT_ID")))
                    .findFirst().orElse(new HashMap<>());
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "CLASS_ID"}) {
                row.put(key, student.get(key));
            }
            row.put("CLASS_NAME", classRow.get("CLASS_NAME"));
            row.put("ACCADEMIC_TIME", year.get("ACCADEMIC_TIME"));
            row.put("EXAM_ID", q.get("ExamId"));
            for (String key : keys[0]) {
                row.put(key, limits.getOrDefault(key, "N"));
            }
            for (String key : keys[1]) {
                row.put(key, mark.getOrDefault(key, "N"));
            }
            row.put("TOTAL_GRADE", mark.getOrDefault("MARK_GRADE", "N"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Marks", list);
        return out;
    }

    /**
     * Stores the mark row sent (every key as sent) in the scheme, replacing the student's earlier
     * one of that sheet. The student is STUDENT_ID, else the one of CLASS_ID and ACCADEMIC_ID with
     * STUDENT_ROLL_NUMBER; RESULT "FAILED" when there is no such student in the class.
     */
    @SuppressWarnings("unchecked")
    private Object markAdd(String scheme, Map<String, String> q) {
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> student = null;
        for (Map<String, Object> row : store.table("Students")) {
            boolean same = studentId.isEmpty() || studentId.equals("null")
                    ? String.valueOf(row.get("STUDENT_ROLL_NUMBER")).equals(q.get("STUDENT_ROLL_NUMBER"))
                            && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("ACCADEMIC_ID"))
                    : String.valueOf(row.get("STUDENT_ID")).equals(studentId);
            if (same && String.valueOf(row.get("CLASS_ID")).equals(q.get("CLASS_ID"))) {
                student = row;
            }
        }
        JSONObject out = new JSONObject();
        if (student == null) {
            out.put("RESULT", "FAILED");
            return out;
        }
        JSONObject mark = new JSONObject();
        mark.putAll(q);
        mark.put("SCHEME", scheme);
        mark.put("STUDENT_ID", student.get("STUDENT_ID"));
        mark.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
        Map<String, String> sheet = sheetOf(mark);
        store.table("Marks").removeIf(m -> ofSheet(m, scheme, sheet) && m.get("STUDENT_ID").equals(mark.get("STUDENT_ID")));
        store.table("Marks").add(mark);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The sheet query (AccademicId, ClassId, ExamId, SubjectId) a mark row belongs to. */
    private static Map<String, String> sheetOf(Map<String, Object> mark) {
        Map<String, String> sheet = new HashMap<>();
        sheet.put("AccademicId", String.valueOf(mark.get("ACCADEMIC_ID")));
        sheet.put("ClassId", String.valueOf(mark.get("CLASS_ID")));
        sheet.put("ExamId", String.valueOf(mark.get("EXAM_ID")));
        sheet.put("SubjectId", String.valueOf(mark.get("SUBJECT_ID")));
        return sheet;
    }

    /**
     * Removes StudentId's mark from the scheme's sheet of AccademicId, ClassId, ExamId, SubjectId;
     * RESULT "DELETED", or "FAILED" when there was none.
     */
    @SuppressWarnings("unchecked")
    private Object deleteMark(String scheme, Map<String, String> q) {
        boolean removed = store.table("Marks").removeIf(m -> ofSheet(m, scheme, q)
                && String.valueOf(m.get("STUDENT_ID")).equals(q.get("StudentId")));
        JSONObject out = new JSONObject();
        out.put("RESULT", removed ? "DELETED" : "FAILED");
        return out;
    }

    /**
     * The subjects of ClassId and its students by roll number: those of AccademicId, or of the
     * latest year when it comes empty (the class can be picked before the year).
     */
    @SuppressWarnings("unchecked")
    private Object loadSubjectsStudents(Map<String, String> q) {
        String year = q.getOrDefault("AccademicId", "");
        if (year.isEmpty()) {
            for (Map<String, Object> row : store.table("AccademicDetails")) {
                String id = String.valueOf(row.get("ACCADEMIC_ID"));
                year = year.isEmpty() || Integer.parseInt(id) > Integer.parseInt(year) ? id : year;
            }
        }
        JSONArray subjects = new JSONArray();
        for (Map<String, Object> subject : store.rows("Subjects", row -> String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")))) {
            JSONObject row = new JSONObject();
            row.put("SUBJECT_ID", subject.get("SUBJECT_ID"));
            row.put("SUBJECT_NAME", subject.get("SUBJECT_NAME"));
            subjects.add(row);
        }
        JSONArray students = new JSONArray();
        for (Map<String, Object> student : classStudents(year, q.get("ClassId"))) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_FNAME", "STUDENT_ROLL_NUMBER"}) {
                row.put(key, student.get(key));
            }
            students.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Subjects", subjects);
        out.put("Students", students);
        return out;
    }

    /**
     * Sends each student of ClassId in AccademicId who has marks of ExamId in the scheme their
     * report: no SMS gateway here, so each report is recorded in SentReports, addressed to the
     * parent's mobile number (STUDENT_GUARDIAN_NUMBER), with the student, the exam and each
     * subject's marks. RESULT "SUCCESS" when any is recorded, else "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object sendMarks(String scheme, Map<String, String> q) {
        Map<String, Object> exam = store.find("Exams", "EXAM_ID", q.getOrDefault("ExamId", ""));
        String[] markKeys = markKeys(scheme)[1];
        int sent = 0;
        for (Map<String, Object> student : classStudents(q.get("AccademicId"), q.get("ClassId"))) {
            JSONArray marks = new JSONArray();
            for (Map<String, Object> subject : store.table("Subjects")) {
                for (Map<String, Object> mark : store.rows("Marks", m -> scheme.equals(m.get("SCHEME"))
                        && String.valueOf(m.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                        && String.valueOf(m.get("CLASS_ID")).equals(q.get("ClassId"))
                        && String.valueOf(m.get("EXAM_ID")).equals(q.get("ExamId"))
                        && String.valueOf(m.get("SUBJECT_ID")).equals(subject.get("SUBJECT_ID"))
                        && String.valueOf(m.get("STUDENT_ID")).equals(student.get("STUDENT_ID")))) {
                    JSONObject line = new JSONObject();
                    line.put("SUBJECT_NAME", subject.get("SUBJECT_NAME"));
                    for (String key : markKeys) {
                        if (!key.equals("MARK_GRADE")) {
                            line.put(key, mark.get(key));
                        }
                    }
                    marks.add(line);
                }
            }
            if (!marks.isEmpty()) {
                JSONObject report = new JSONObject();
                report.put("SCHEME", scheme);
                report.put("MOBILE_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
                report.put("STUDENT_ID", student.get("STUDENT_ID"));
                report.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
                report.put("EXAM_ID", exam.get("EXAM_ID"));
                report.put("EXAM_NAME", exam.get("EXAM_NAME"));
                report.put("MARKS", marks);
                store.table("SentReports").add(report);
                sent++;
            }
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", sent > 0 ? "SUCCESS" : "FAILED");
        return out;
    }
}
