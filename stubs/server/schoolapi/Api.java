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
        endpoints.put("Group/GroupStudentPageLoad", this::groupStudentPageLoad);
        endpoints.put("Group/GetStudentList", this::parentListForSendingMessage);
        endpoints.put("Group/GroupStudents", this::groupStudents);
        endpoints.put("Group/GroupListGet", this::groupListGet);
        endpoints.put("Group/GroupStudentList", this::groupStudentList);
        endpoints.put("Group/GroupStudentDropById", this::groupStudentDropById);
        endpoints.put("AnnualResult/GetResult", this::annualResultGet);
        endpoints.put("AnnualResult/AnnualResultUpdate", this::annualResultUpdate);
        endpoints.put("AnnualResult/GetClass", this::annualResultClasses);
        endpoints.put("AnnualResult/SendResult", this::annualResultSend);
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

    /** The choices of the group screens: every academic year, the classes of AdminId, and the groups. */
    @SuppressWarnings("unchecked")
    private Object groupStudentPageLoad(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Years", store.table("AccademicDetails"));
        out.put("Class", ((Map<String, Object>) classDetailsGetById(q)).get("ClassList"));
        out.put("Group", store.table("Groups"));
        return out;
    }

    /** The school's student groups. Groups are not kept by year, so AccademicId narrows nothing. */
    @SuppressWarnings("unchecked")
    private Object groupListGet(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("GroupList", store.table("Groups"));
        return out;
    }

    /**
     * Makes STUDENT_ID a member of GROUP_ID for ACCADEMIC_ID under a new GMEMBER_ID: RESULT
     * "INSERTED", or "UPDATED" when already a member (its class and admission number are then
     * renewed), or "0" when the group or the student is unknown.
     */
    @SuppressWarnings("unchecked")
    private Object groupStudents(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String groupId = q.getOrDefault("GROUP_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        String yearId = q.getOrDefault("ACCADEMIC_ID", "");
        if (store.find("Groups", "GROUP_ID", groupId) == null || store.find("Students", "STUDENT_ID", studentId) == null) {
            out.put("RESULT", "0");
            return out;
        }
        java.util.List<Map<String, Object>> members = store.rows("GroupMembers", row -> groupId.equals(String.valueOf(row.get("GROUP_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID"))) && yearId.equals(String.valueOf(row.get("ACCADEMIC_ID"))));
        Map<String, Object> member;
        if (members.isEmpty()) {
            int next = 1;
            for (Map<String, Object> row : store.table("GroupMembers")) {
                next = Math.max(next, Integer.parseInt(String.valueOf(row.get("GMEMBER_ID"))) + 1);
            }
            member = new JSONObject();
            member.put("GMEMBER_ID", String.valueOf(next));
            member.put("GROUP_ID", groupId);
            member.put("STUDENT_ID", studentId);
            member.put("ACCADEMIC_ID", yearId);
            store.table("GroupMembers").add(member);
        } else {
            member = members.get(0);
        }
        member.put("ADMISSION_NUMBER", q.get("ADMISSION_NUMBER"));
        member.put("CLASS_ID", q.get("CLASS_ID"));
        out.put("RESULT", members.isEmpty() ? "INSERTED" : "UPDATED");
        return out;
    }

    /** The members of GroupId in AccademicId, each with the group's name, the student's details, class and year. */
    @SuppressWarnings("unchecked")
    private Object groupStudentList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        Map<String, Object> group = store.find("Groups", "GROUP_ID", q.getOrDefault("GroupId", ""));
        for (Map<String, Object> member : store.rows("GroupMembers",
                row -> String.valueOf(row.get("GROUP_ID")).equals(q.get("GroupId"))
                        && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId")))) {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(member.get("STUDENT_ID")));
            JSONObject row = new JSONObject();
            row.put("GMEMBER_ID", member.get("GMEMBER_ID"));
            row.put("GROUP_NAME", group.get("GROUP_NAME"));
            for (String key : new String[]{"STUDENT_ID", "STUDENT_FNAME", "STUDENT_FATHER_NAME", "STUDENT_PHONE_NUMBER",
                    "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"}) {
                row.put(key, student.get(key));
            }
            row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(member.get("CLASS_ID"))).get("CLASS_NAME"));
            row.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(member.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("GroupStudents", list);
        return out;
    }

    /** Removes the membership GmemberId: RESULT "0" when removed (as the screens read it), "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object groupStudentDropById(Map<String, String> q) {
        Map<String, Object> member = store.find("GroupMembers", "GMEMBER_ID", q.getOrDefault("GmemberId", ""));
        if (member != null) {
            store.table("GroupMembers").remove(member);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", member == null ? "1" : "0");
        return out;
    }

    /** The annual result of the student in the year, or null. */
    private Map<String, Object> annualResult(String yearId, String studentId) {
        java.util.List<Map<String, Object>> found = store.rows("AnnualResults", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID"))));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The students of ClassId in AccademicId, each with their annual result: RESULT_STATUS "1", "0", "3", or "N" where none. */
    @SuppressWarnings("unchecked")
    private Object annualResultGet(Map<String, String> q) {
        String yearId = q.getOrDefault("AccademicId", "");
        String classId = q.getOrDefault("ClassId", "");
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && classId.equals(String.valueOf(row.get("CLASS_ID"))))) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "ACCADEMIC_ID", "CLASS_ID"}) {
                row.put(key, student.get(key));
            }
            row.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", yearId).get("ACCADEMIC_TIME"));
            row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", classId).get("CLASS_NAME"));
            Map<String, Object> result = annualResult(yearId, String.valueOf(student.get("STUDENT_ID")));
            row.put("RESULT_STATUS", result == null ? "N" : result.get("RESULT_STATUS"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Result", list);
        return out;
    }

    /**
     * Stores, or replaces, the annual result of STUDENT_ID for ACCADEMIC_ID: Result "SUCCESS", or
     * "FAILED" when the student is not in CLASS_ID that year.
     */
    @SuppressWarnings("unchecked")
    private Object annualResultUpdate(Map<String, String> q) {
        String yearId = q.getOrDefault("ACCADEMIC_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> student = store.find("Students", "STUDENT_ID", studentId);
        JSONObject out = new JSONObject();
        if (student == null || !yearId.equals(String.valueOf(student.get("ACCADEMIC_ID")))
                || !String.valueOf(student.get("CLASS_ID")).equals(q.get("CLASS_ID"))) {
            out.put("Result", "FAILED");
            return out;
        }
        Map<String, Object> result = annualResult(yearId, studentId);
        if (result == null) {
            result = new JSONObject();
            store.table("AnnualResults").add(result);
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "STUDENT_ID", "STUDENT_ROLL_NUMBER", "RESULT_STATUS", "RESULT_STATUS_NAME"}) {
            result.put(key, q.get(key));
        }
        out.put("Result", "SUCCESS");
        return out;
    }

    /** The classes of AdminId (as Message/GetClassListByTeacher gives them) that hold results in AccademicId. */
    @SuppressWarnings("unchecked")
    private Object annualResultClasses(Map<String, String> q) {
        String yearId = q.getOrDefault("AccademicId", "");
        java.util.Set<String> withResults = new java.util.HashSet<>();
        for (Map<String, Object> result : store.rows("AnnualResults", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID"))))) {
            withResults.add(String.valueOf(result.get("CLASS_ID")));
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> cls : (java.util.List<Map<String, Object>>) ((Map<String, Object>) classDetailsGetById(q)).get("ClassList")) {
            if (withResults.contains(String.valueOf(cls.get("CLASS_ID")))) {
                JSONObject row = new JSONObject();
                row.put("CLASS_ID", cls.get("CLASS_ID"));
                row.put("CLASS_NAME", cls.get("CLASS_NAME"));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", list);
        return out;
    }

    /**
     * Publishes the results of ClsId in AccId: no SMS goes out; a record per student of the class
     * with a result that year is kept in PublishedResults, addressed to the parent's mobile
     * (STUDENT_PHONE_NUMBER). RESULT "SUCCESS" when any was recorded, else "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object annualResultSend(Map<String, String> q) {
        String yearId = q.getOrDefault("AccId", "");
        String classId = q.getOrDefault("ClsId", "");
        int sent = 0;
        for (Map<String, Object> student : store.rows("Students", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && classId.equals(String.valueOf(row.get("CLASS_ID"))))) {
            Map<String, Object> result = annualResult(yearId, String.valueOf(student.get("STUDENT_ID")));
            if (result == null) {
                continue;
            }
            JSONObject published = new JSONObject();
            published.put("ACCADEMIC_ID", yearId);
            published.put("CLASS_ID", classId);
            published.put("STUDENT_ID", student.get("STUDENT_ID"));
            published.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
            published.put("RESULT_STATUS", result.get("RESULT_STATUS"));
            published.put("RESULT_STATUS_NAME", result.get("RESULT_STATUS_NAME"));
            published.put("MOBILE_NUMBER", student.get("STUDENT_PHONE_NUMBER"));
            store.table("PublishedResults").add(published);
            sent++;
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", sent > 0 ? "SUCCESS" : "FAILED");
        return out;
    }
}
