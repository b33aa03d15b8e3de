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
}
