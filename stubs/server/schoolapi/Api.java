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
        endpoints.put("Staff/StaffList", this::staffList);
        endpoints.put("Staff/DeleteStaff", q -> removeRow("Staff", "STAFF_ID", q.get("StaffId")));
        endpoints.put("Staff/AddStaff", this::addStaff);
        endpoints.put("Staff/UpdateStaff", this::updateStaff);
        endpoints.put("Pta/PtaList", this::ptaList);
        endpoints.put("Pta/DeletePta", q -> removeRow("Pta", "PTA_MEMBER_ID", q.get("PtaMemberId")));
        endpoints.put("Pta/AddPta", this::addPta);
        endpoints.put("Pta/UpdatePta", this::updatePta);
        endpoints.put("Assignment/AssignmentList", this::assignmentList);
        endpoints.put("Assignment/AssignmentAdd", q -> saveAssignment(q, true));
        endpoints.put("Assignment/AssignmentUpdate", q -> saveAssignment(q, false));
        endpoints.put("Assignment/AssignmentGetById", this::assignmentGetById);
        endpoints.put("Assignment/AssignmentDelete", this::assignmentDelete);
        endpoints.put("Assignment/FileDelete", q -> removeRow("AssignmentFiles", "ASSIGNMENT_FILE_ID", q.get("AssignmentFileId")));
        endpoints.put("Assignment/UploadFiles", this::uploadFiles);
        endpoints.put("Assignment/AssignmentSubmissionList", this::assignmentSubmissionList);
        endpoints.put("Assignment/UnSubmittedList", this::unSubmittedList);
        endpoints.put("Assignment/AssignmentVerify", this::assignmentVerify);
        endpoints.put("Assignment/AssignmentVerified", this::assignmentVerified);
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

    /** The keys of a staff member's details (their login left out). */
    private static final String[] STAFF_KEYS = {"STAFF_ID", "STAFF_CODE", "STAFF_FNAME", "STAFF_MNAME", "STAFF_LNAME",
            "STAFF_JOINDATE", "STAFF_DOB", "STAFF_GENDER", "STAFF_BLOODGROUP", "STAFF_BIRTHPLACE", "STAFF_NATIONALITY",
            "STAFF_MOTHERTONGUE", "STAFF_RELIGION", "STAFF_CASTE", "STAFF_CAST_TYPE", "STAFF_FATHER_NAME",
            "STAFF_MOTHER_NAME", "STAFF_JOB_EXPERIENCE", "STAFF_JOB_DESCRIPTION", "STAFF_JOB_ROLE",
            "STAFF_FATHER_OCCUPATION", "STAFF_PHONE_NUMBER", "STAFF_PADDRESS", "STAFF_CADDRESS", "STAFF_EMAIL_ID",
            "STAFF_IMAGE", "STAFF_STATUS", "STAFF_CATEGORY"};

    /** The keys of a PTA member. */
    private static final String[] PTA_KEYS = {"PTA_MEMBER_ID", "PTA_MEMBER_NAME", "PTA_MEMBER_ROLE", "PTA_MEMBER_MOBILE",
            "PTA_MEMBER_EMAIL", "PTA_MEMBER_IMAGE", "PTA_MEMBER_STATUS", "PTA_MEMBER_ADDRESS"};

    /** Whether the row's value of each key holds the part sent under that key (any case; an empty part holds). */
    private static boolean holds(Map<String, Object> row, Map<String, String> q, String... keys) {
        for (String key : keys) {
            String part = q.getOrDefault(key, "").toLowerCase();
            if (!String.valueOf(row.get(key)).toLowerCase().contains(part)) {
                return false;
            }
        }
        return true;
    }

    /** The row's values of the keys. */
    @SuppressWarnings("unchecked")
    private static JSONObject only(Map<String, Object> row, String[] keys) {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.get(key));
        }
        return out;
    }

    /** One more than the largest id in the column. */
    private String nextId(String table, String column) {
        int max = 0;
        for (Map<String, Object> row : store.table(table)) {
            max = Math.max(max, Integer.parseInt(String.valueOf(row.get(column))));
        }
        return String.valueOf(max + 1);
    }

    /** Whether a row other than the one with that id holds the value in the column. */
    private boolean takenByAnother(String table, String column, String value, String idColumn, String id) {
        return !store.rows(table, row -> String.valueOf(row.get(column)).equals(value)
                && !String.valueOf(row.get(idColumn)).equals(id)).isEmpty();
    }

    /** Removes the row whose column holds the value: RESULT "0", or "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object removeRow(String table, String column, String value) {
        Map<String, Object> row = store.find(table, column, String.valueOf(value));
        if (row != null) {
            store.table(table).remove(row);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", row == null ? "1" : "0");
        return out;
    }

    /** Puts each of the keys that was sent (the id aside) in the row. */
    private static void putSent(Map<String, Object> row, Map<String, String> q, String[] keys) {
        for (int i = 1; i < keys.length; i++) {
            if (q.containsKey(keys[i])) {
                row.put(keys[i], q.get(keys[i]));
            }
        }
    }

    /** The staff holding the parts sent as STAFF_CODE, STAFF_FNAME and STAFF_PHONE_NUMBER, with their details. */
    @SuppressWarnings("unchecked")
    private Object staffList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> staff : store.rows("Staff",
                row -> holds(row, q, "STAFF_CODE", "STAFF_FNAME", "STAFF_PHONE_NUMBER"))) {
            list.add(only(staff, STAFF_KEYS));
        }
        JSONObject out = new JSONObject();
        out.put("StaffList", list);
        return out;
    }

    /**
     * Stores a new staff member from the keys sent ("" for those not sent), active (STAFF_STATUS
     * "1") unless a status is sent: RESULT "SUCCESS", or "EXIST" when STAFF_CODE is taken.
     */
    @SuppressWarnings("unchecked")
    private Object addStaff(Map<String, String> q) {
        JSONObject out = new JSONObject();
        if (takenByAnother("Staff", "STAFF_CODE", q.get("STAFF_CODE"), "STAFF_ID", null)) {
            out.put("RESULT", "EXIST");
            return out;
        }
        JSONObject staff = new JSONObject();
        for (String key : STAFF_KEYS) {
            staff.put(key, q.getOrDefault(key, ""));
        }
        staff.put("STAFF_ID", nextId("Staff", "STAFF_ID"));
        staff.put("STAFF_STATUS", q.getOrDefault("STAFF_STATUS", "1"));
        store.table("Staff").add(staff);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Stores the keys sent on staff member STAFF_ID: RESULT "SUCCESS", "EXIST" when another holds
     * STAFF_CODE, "ERROR" when there is no such staff member.
     */
    @SuppressWarnings("unchecked")
    private Object updateStaff(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> staff = store.find("Staff", "STAFF_ID", String.valueOf(q.get("STAFF_ID")));
        if (staff == null) {
            out.put("RESULT", "ERROR");
        } else if (takenByAnother("Staff", "STAFF_CODE", q.get("STAFF_CODE"), "STAFF_ID", q.get("STAFF_ID"))) {
            out.put("RESULT", "EXIST");
        } else {
            putSent(staff, q, STAFF_KEYS);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /** The PTA members holding the parts sent as PTA_MEMBER_NAME and PTA_MEMBER_MOBILE, of every year. */
    @SuppressWarnings("unchecked")
    private Object ptaList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> member : store.rows("Pta", row -> holds(row, q, "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"))) {
            list.add(only(member, PTA_KEYS));
        }
        JSONObject out = new JSONObject();
        out.put("PtaList", list);
        return out;
    }

    /**
     * Stores a new PTA member of the current (latest) academic year from the keys sent: RESULT
     * "SUCCESS", or "EXIST" when PTA_MEMBER_MOBILE is taken.
     */
    @SuppressWarnings("unchecked")
    private Object addPta(Map<String, String> q) {
        JSONObject out = new JSONObject();
        if (takenByAnother("Pta", "PTA_MEMBER_MOBILE", q.get("PTA_MEMBER_MOBILE"), "PTA_MEMBER_ID", null)) {
            out.put("RESULT", "EXIST");
            return out;
        }
        JSONObject member = new JSONObject();
        for (String key : PTA_KEYS) {
            member.put(key, q.getOrDefault(key, ""));
        }
        member.put("PTA_MEMBER_ID", nextId("Pta", "PTA_MEMBER_ID"));
        member.put("ACCADEMIC_ID", String.valueOf(Integer.parseInt(nextId("AccademicDetails", "ACCADEMIC_ID")) - 1));
        store.table("Pta").add(member);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Stores the keys sent on PTA member PTA_MEMBER_ID: RESULT "SUCCESS", "EXIST" when another
     * holds PTA_MEMBER_MOBILE, "ERROR" when there is no such member.
     */
    @SuppressWarnings("unchecked")
    private Object updatePta(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> member = store.find("Pta", "PTA_MEMBER_ID", String.valueOf(q.get("PTA_MEMBER_ID")));
        if (member == null) {
            out.put("RESULT", "ERROR");
        } else if (takenByAnother("Pta", "PTA_MEMBER_MOBILE", q.get("PTA_MEMBER_MOBILE"), "PTA_MEMBER_ID", q.get("PTA_MEMBER_ID"))) {
            out.put("RESULT", "EXIST");
        } else {
            putSent(member, q, PTA_KEYS);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /** The time now as the server answers times. */
    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /**
     * A date the assignment screens send, "yyyy/M/d" with or without " hh:mm AM", as the server
     * answers dates, "yyyy-MM-ddTHH:mm:ss"; other text is kept as it came.
     */
    private static String serverDate(String sent) {
        for (String pattern : new String[]{"yyyy/M/d hh:mm a", "yyyy/M/d"}) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            java.util.Date date = sent == null ? null : format.parse(sent, position);
            if (date != null && position.getIndex() == sent.length()) {
                return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
            }
        }
        return sent;
    }

    /** The files attached to the assignment. */
    private java.util.List<Map<String, Object>> assignmentFiles(Object assignmentId) {
        return store.rows("AssignmentFiles", row -> row.get("ASSIGNMENT_ID").equals(assignmentId));
    }

    /**
     * The assignment with its class, subject and year names, its files' names comma-joined, how
     * many answered it and how many students its class has that year.
     */
    @SuppressWarnings("unchecked")
    private JSONObject assignmentRow(Map<String, Object> assignment) {
        JSONObject out = Store.copy(assignment);
        Object id = assignment.get("ASSIGNMENT_ID");
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(assignment.get("CLASS_ID"))).get("CLASS_NAME"));
        out.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(assignment.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
        out.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(assignment.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map<String, Object> file : assignmentFiles(id)) {
            names.add(String.valueOf(file.get("ASSIGNMENT_FILE")));
        }
        out.put("ASSIGNMENT_FILE", String.join(",", names));
        out.put("TOTAL_SUBMIT", String.valueOf(store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(id)).size()));
        out.put("TOTAL_STUDENT", String.valueOf(store.rows("Students", row -> row.get("CLASS_ID").equals(assignment.get("CLASS_ID"))
                && row.get("ACCADEMIC_ID").equals(assignment.get("ACCADEMIC_ID"))).size()));
        return out;
    }

    /** The assignments of AccademicId, ClassId and SubjectId. */
    @SuppressWarnings("unchecked")
    private Object assignmentList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> assignment : store.rows("Assignments", row -> row.get("ACCADEMIC_ID").equals(q.get("AccademicId"))
                && row.get("CLASS_ID").equals(q.get("ClassId")) && row.get("SUBJECT_ID").equals(q.get("SubjectId")))) {
            list.add(assignmentRow(assignment));
        }
        JSONObject out = new JSONObject();
        out.put("AssignmentList", list);
        return out;
    }

    /**
     * Stores a new assignment (add) or the one of ASSIGNMENT_ID from the JSON sent, its dates as
     * the server answers them, and attaches the files named (comma-joined) in ASSIGNMENT_FILE:
     * RESULT "SUCCESS", "EXIST" when another assignment of the class and subject has the name,
     * "FAIL" when there is no such assignment to update.
     */
    @SuppressWarnings("unchecked")
    private Object saveAssignment(Map<String, String> q, boolean add) {
        JSONObject out = new JSONObject();
        Map<String, Object> assignment = add ? new JSONObject() : store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(q.get("ASSIGNMENT_ID")));
        if (assignment == null) {
            out.put("RESULT", "FAIL");
            return out;
        }
        String id = add ? nextId("Assignments", "ASSIGNMENT_ID") : q.get("ASSIGNMENT_ID");
        if (!store.rows("Assignments", row -> row.get("ASSIGNMENT_NAME").equals(q.get("ASSIGNMENT_NAME"))
                && row.get("CLASS_ID").equals(q.get("CLASS_ID")) && row.get("SUBJECT_ID").equals(q.get("SUBJECT_ID"))
                && !row.get("ASSIGNMENT_ID").equals(id)).isEmpty()) {
            out.put("RESULT", "EXIST");
            return out;
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "ASSIGNMENT_NAME", "ASSIGNMENT_DESCRIPTION",
                "ASSIGNMENT_OUTOFF_MARK", "ADMIN_ID", "STATUS"}) {
            assignment.put(key, q.get(key));
        }
        assignment.put("START_DATE", serverDate(q.get("START_DATE")));
        assignment.put("END_DATE", serverDate(q.get("END_DATE")));
        assignment.put("MODIFIED_DATE", now());
        if (add) {
            assignment.put("ASSIGNMENT_ID", id);
            assignment.put("CREATED_DATE", now());
            store.table("Assignments").add(assignment);
        }
        for (String name : q.getOrDefault("ASSIGNMENT_FILE", "").split(",")) {
            if (!name.isEmpty()) {
                JSONObject file = new JSONObject();
                file.put("ASSIGNMENT_FILE_ID", nextId("AssignmentFiles", "ASSIGNMENT_FILE_ID"));
                file.put("ASSIGNMENT_ID", id);
                file.put("ASSIGNMENT_FILE", name);
                store.table("AssignmentFiles").add(file);
            }
        }
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The assignment AssignmentId and its files; no "AssignmentDetails" when there is none. */
    @SuppressWarnings("unchecked")
    private Object assignmentGetById(Map<String, String> q) {
        Map<String, Object> assignment = store.find("Assignments", "ASSIGNMENT_ID", q.getOrDefault("AssignmentId", ""));
        JSONObject out = new JSONObject();
        if (assignment != null) {
            out.put("AssignmentDetails", assignmentRow(assignment));
        }
        out.put("AssignmentFileList", assignmentFiles(q.get("AssignmentId")));
        return out;
    }

    /** Removes the assignment AssignmentId with its files: RESULT "0", or "1" when there is none. */
    private Object assignmentDelete(Map<String, String> q) {
        store.table("AssignmentFiles").removeAll(assignmentFiles(q.get("AssignmentId")));
        return removeRow("Assignments", "ASSIGNMENT_ID", q.get("AssignmentId"));
    }

    /**
     * Stores the file uploaded as STUDY_METERIAL_FILE (its file name the device's path) under
     * AssignmentFile/, named as on the device, with "-2", "-3"... before the extension when that
     * name is taken: RESULT "SUCCESS" and DETAILS the stored name, or RESULT "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object uploadFiles(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String path = q.get("STUDY_METERIAL_FILE");
        String content = q.get("STUDY_METERIAL_FILE" + SchoolServer.CONTENT);
        if (path == null || content == null) {
            out.put("RESULT", "FAILED");
            out.put("DETAILS", "");
            return out;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        String stored = name;
        for (int n = 2; store.file("AssignmentFile/" + stored) != null; n++) {
            stored = name.substring(0, dot) + "-" + n + name.substring(dot);
        }
        store.putFile("AssignmentFile/" + stored, content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        out.put("RESULT", "SUCCESS");
        out.put("DETAILS", stored);
        return out;
    }

    /** The student of the submission's name. */
    private Object studentName(Map<String, Object> submission) {
        return store.find("Students", "STUDENT_ID", String.valueOf(submission.get("STUDENT_ID"))).get("STUDENT_FNAME");
    }

    /** The assignment AssignmentId with its files, and who answered it, when, with how many files. */
    @SuppressWarnings("unchecked")
    private Object assignmentSubmissionList(Map<String, String> q) {
        Map<String, Object> assignment = store.find("Assignments", "ASSIGNMENT_ID", q.getOrDefault("AssignmentId", ""));
        JSONObject out = new JSONObject();
        if (assignment == null) {
            return out;
        }
        out.put("AssignmentDetails", assignmentRow(assignment));
        out.put("StaffAttachmentList", assignmentFiles(assignment.get("ASSIGNMENT_ID")));
        JSONArray submitted = new JSONArray();
        for (Map<String, Object> submission : store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(assignment.get("ASSIGNMENT_ID")))) {
            JSONObject row = Store.copy(submission);
            row.put("ACCADEMIC_ID", assignment.get("ACCADEMIC_ID"));
            row.put("CLASS_ID", assignment.get("CLASS_ID"));
            row.put("STUDENT_NAME", studentName(submission));
            row.put("TOTAL_FILES", String.valueOf(store.rows("SubmissionFiles",
                    file -> file.get("ASSIGNMENT_SUBMIT_ID").equals(submission.get("ASSIGNMENT_SUBMIT_ID"))).size()));
            submitted.add(row);
        }
        out.put("SubmittedDetails", submitted);
        return out;
    }

    /** The students of ClassId in AccademicId who have not answered AssignmentId, with their guardians. */
    @SuppressWarnings("unchecked")
    private Object unSubmittedList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> row.get("ACCADEMIC_ID").equals(q.get("AccademicId"))
                && row.get("CLASS_ID").equals(q.get("ClassId")))) {
            if (store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(q.get("AssignmentId"))
                    && row.get("STUDENT_ID").equals(student.get("STUDENT_ID"))).isEmpty()) {
                JSONObject row = new JSONObject();
                row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
                row.put("STUDENT_GUARDIAN_NAME", student.get("STUDENT_GUARDIAN_NAME"));
                row.put("STUDENT_GUARDIAN_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("UnAttendedList", list);
        return out;
    }

    /**
     * The submission AssignmentSubmitId with its assignment, student, mark and reply (null until
     * verified), and the files the student sent.
     */
    @SuppressWarnings("unchecked")
    private Object assignmentVerify(Map<String, String> q) {
        Map<String, Object> submission = store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", q.getOrDefault("AssignmentSubmitId", ""));
        JSONObject out = new JSONObject();
        if (submission == null) {
            return out;
        }
        JSONObject assignment = assignmentRow(store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(submission.get("ASSIGNMENT_ID"))));
        JSONObject details = Store.copy(submission);
        for (String key : new String[]{"ASSIGNMENT_NAME", "ASSIGNMENT_DESCRIPTION", "ASSIGNMENT_OUTOFF_MARK", "CLASS_NAME", "SUBJECT_NAME"}) {
            details.put(key, assignment.get(key));
        }
        details.put("STUDENT_NAME", studentName(submission));
        out.put("StudentSubmittedDetails", details);
        JSONArray files = new JSONArray();
        for (Map<String, Object> file : store.rows("SubmissionFiles", row -> row.get("ASSIGNMENT_SUBMIT_ID").equals(submission.get("ASSIGNMENT_SUBMIT_ID")))) {
            JSONObject row = Store.copy(file);
            row.put("ASSIGNMENT_ID", submission.get("ASSIGNMENT_ID"));
            files.add(row);
        }
        out.put("StudentAttachmentList", files);
        return out;
    }

    /**
     * Stores ASSIGNMENT_MARK and ASSIGNMENT_REPLY on submission ASSIGNMENT_SUBMIT_ID and marks it
     * verified: RESULT "SUCCESS", or "FAIL" for no such submission or a mark that is no whole
     * number from 0 to the assignment's out-of mark.
     */
    @SuppressWarnings("unchecked")
    private Object assignmentVerified(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> submission = store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", String.valueOf(q.get("ASSIGNMENT_SUBMIT_ID")));
        String mark = q.getOrDefault("ASSIGNMENT_MARK", "");
        boolean valid = submission != null && mark.matches("\\d{1,9}") && Integer.parseInt(mark) <= Integer.parseInt(String.valueOf(
                store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(submission.get("ASSIGNMENT_ID"))).get("ASSIGNMENT_OUTOFF_MARK")));
        if (valid) {
            submission.put("ASSIGNMENT_MARK", mark);
            submission.put("ASSIGNMENT_REPLY", q.get("ASSIGNMENT_REPLY"));
            submission.put("ASSIGNMENT_STUTUS", "1");
        }
        out.put("RESULT", valid ? "SUCCESS" : "FAIL");
        return out;
    }
}
