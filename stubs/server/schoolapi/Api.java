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
        endpoints.put("Inbox/InboxMessageGet", q -> templates("Inbox", "VIRTUAL_MAIL_", "InboxList", q.get("StaffId")));
        endpoints.put("Inbox/InboxGetById", q -> template("Inbox", "VIRTUAL_MAIL_", "InboxList", q.get("VirtualMailId")));
        endpoints.put("Inbox/InboxAdd", q -> templateSet("Inbox", "VIRTUAL_MAIL_", q, true));
        endpoints.put("InboxEdit/InboxSetById", q -> templateSet("Inbox", "VIRTUAL_MAIL_", q, false));
        endpoints.put("InboxEdit/InboxDropById", q -> templateDrop("Inbox", "VIRTUAL_MAIL_", q.get("VirtualMailId")));
        endpoints.put("Class/GetClassByTeacher", this::classDetailsGetById);
        endpoints.put("Send/SendVirtualMailToParents", q -> sendNotification(q,
                store.rows("Students", row -> String.valueOf(row.get("STUDENT_ID")).equals(q.get("StudentId"))), "Parent"));
        endpoints.put("Virtual/SendVirtualClassWise", q -> sendNotification(q, studentsOf(q.get("ClassId"), q.get("AccademicId")), "Class"));
        endpoints.put("Inbox/InboxSentDetailsGet", this::inboxSentDetailsGet);
        endpoints.put("Message/MessageGet", q -> templates("Messages", "MESSAGE_", "MessageList", q.get("StaffId")));
        endpoints.put("MessageEdit/MessageGetById", q -> template("Messages", "MESSAGE_", "MessageList", q.get("MessageId")));
        endpoints.put("Message/MessageAdd", q -> templateSet("Messages", "MESSAGE_", q, true));
        endpoints.put("MessageEdit/MessageSetById", q -> templateSet("Messages", "MESSAGE_", q, false));
        endpoints.put("MessageEdit/MessageDropById", q -> templateDrop("Messages", "MESSAGE_", q.get("MessageId")));
        endpoints.put("Send/SendMessageToParents", q -> sendMessageToParent("Messages", "Send/SendMessageToParents", q));
        endpoints.put("Send/SendMessageClassWise", q -> sendMessageToClass("Messages", "Send/SendMessageClassWise", q));
        endpoints.put("Message/MessageDeliveryReportGet", q -> deliveryReport(q.get("StaffId")));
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

    /** Now, as the API writes dates. */
    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /**
     * The templates of a table whose columns are the prefix and ID, TITLE, CONTENT, STATUS,
     * CREATED_BY and DATE (notifications, message templates): those the staff member created,
     * newest first, under the given key.
     */
    @SuppressWarnings("unchecked")
    private Object templates(String table, String prefix, String key, String staffId) {
        java.util.List<Map<String, Object>> list = store.rows(table, row -> String.valueOf(row.get(prefix + "CREATED_BY")).equals(staffId));
        list.sort((a, b) -> String.valueOf(b.get(prefix + "DATE")).compareTo(String.valueOf(a.get(prefix + "DATE"))));
        JSONObject out = new JSONObject();
        out.put(key, list);
        return out;
    }

    /** The template with that id, as a list of one (empty when there is none). */
    @SuppressWarnings("unchecked")
    private Object template(String table, String prefix, String key, String id) {
        JSONObject out = new JSONObject();
        out.put(key, store.rows(table, row -> String.valueOf(row.get(prefix + "ID")).equals(id)));
        return out;
    }

    /**
     * Adds a template (add) or changes the one of the posted id, from the posted TITLE, CONTENT,
     * STATUS and CREATED_BY, dated now. RESULT "1"; "0" for an unknown id; "2" when another
     * template of that creator has the title.
     */
    @SuppressWarnings("unchecked")
    private Object templateSet(String table, String prefix, Map<String, String> q, boolean add) {
        JSONObject out = new JSONObject();
        Map<String, Object> row = add ? null : store.find(table, prefix + "ID", q.getOrDefault(prefix + "ID", ""));
        if (!add && row == null) {
            out.put("RESULT", "0");
            return out;
        }
        String title = q.getOrDefault(prefix + "TITLE", "");
        String creator = q.getOrDefault(prefix + "CREATED_BY", "");
        for (Map<String, Object> other : store.table(table)) {
            if (other != row && String.valueOf(other.get(prefix + "CREATED_BY")).equals(creator)
                    && String.valueOf(other.get(prefix + "TITLE")).equals(title)) {
                out.put("RESULT", "2");
                return out;
            }
        }
        if (add) {
            row = new JSONObject();
            row.put(prefix + "ID", String.valueOf(nextId(table, prefix + "ID")));
            store.table(table).add(row);
        }
        row.put(prefix + "TITLE", title);
        row.put(prefix + "CONTENT", q.getOrDefault(prefix + "CONTENT", ""));
        row.put(prefix + "STATUS", q.getOrDefault(prefix + "STATUS", "1"));
        row.put(prefix + "CREATED_BY", creator);
        row.put(prefix + "DATE", now());
        out.put("RESULT", "1");
        return out;
    }

    /** Deletes the template with that id: RESULT "0" when deleted, "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object templateDrop(String table, String prefix, String id) {
        Map<String, Object> row = store.find(table, prefix + "ID", String.valueOf(id));
        if (row != null) {
            store.table(table).remove(row);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", row == null ? "1" : "0");
        return out;
    }

    /** One more than the table's largest id in that column. */
    private int nextId(String table, String column) {
        int max = 0;
        for (Map<String, Object> row : store.table(table)) {
            max = Math.max(max, Integer.parseInt(String.valueOf(row.get(column))));
        }
        return max + 1;
    }

    /** The students of the class in the academic year. */
    private java.util.List<Map<String, Object>> studentsOf(String classId, String accademicId) {
        return store.rows("Students", row -> String.valueOf(row.get("CLASS_ID")).equals(classId)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId));
    }

    /**
     * Sends notification MailId from AdminId to the students (to their parents): a sent row per
     * student, of the type given, holding the title and content as sent. RESULT "SUCCESS"; "FAILED"
     * for an unknown notification or no students.
     */
    @SuppressWarnings("unchecked")
    private Object sendNotification(Map<String, String> q, java.util.List<Map<String, Object>> students, String type) {
        Map<String, Object> mail = store.find("Inbox", "VIRTUAL_MAIL_ID", q.getOrDefault("MailId", ""));
        JSONObject out = new JSONObject();
        if (mail == null || students.isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        for (Map<String, Object> student : students) {
            JSONObject sent = new JSONObject();
            sent.put("VIRTUAL_MAIL_ID", mail.get("VIRTUAL_MAIL_ID"));
            sent.put("VIRTUAL_MAIL_TITLE", mail.get("VIRTUAL_MAIL_TITLE"));
            sent.put("VIRTUAL_MAIL_CONTENT", mail.get("VIRTUAL_MAIL_CONTENT"));
            sent.put("VIRTUAL_MAIL_TYPE", type);
            sent.put("STUDENT_ID", student.get("STUDENT_ID"));
            sent.put("CLASS_ID", student.get("CLASS_ID"));
            sent.put("SENT_BY", q.getOrDefault("AdminId", ""));
            sent.put("VIRTUAL_MAIL_SENT_DATE", now());
            store.table("InboxSent").add(sent);
        }
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * The notifications StaffId sent, newest first, each with its student's name and class (the
     * section is the class name's last word). The screens send Title, Type, From and To as "0"
     * (any), so those filter nothing.
     */
    @SuppressWarnings("unchecked")
    private Object inboxSentDetailsGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        java.util.List<Map<String, Object>> rows = store.rows("InboxSent", row -> String.valueOf(row.get("SENT_BY")).equals(q.get("StaffId")));
        rows.sort((a, b) -> String.valueOf(b.get("VIRTUAL_MAIL_SENT_DATE")).compareTo(String.valueOf(a.get("VIRTUAL_MAIL_SENT_DATE"))));
        for (Map<String, Object> row : rows) {
            JSONObject sent = Store.copy(row);
            sent.put("STUDENT_FNAME", store.find("Students", "STUDENT_ID", String.valueOf(row.get("STUDENT_ID"))).get("STUDENT_FNAME"));
            String className = String.valueOf(store.find("ClassList", "CLASS_ID", String.valueOf(row.get("CLASS_ID"))).get("CLASS_NAME"));
            sent.put("CLASS_NAME", className);
            sent.put("CLASS_SECTION", className.substring(className.lastIndexOf(' ') + 1));
            list.add(sent);
        }
        JSONObject out = new JSONObject();
        out.put("InboxSentList", list);
        return out;
    }

    /**
     * Logs a message as delivered (no SMS goes out) in the delivery log, SmsDelivery: who it went
     * to and their number, how many it reached, the text, the class, the sender and the endpoint
     * that sent it, dated now.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Object messageId, Object text, Object studentId, Object sendTo, Object number, int count,
                         Object classId, String adminId, String action) {
        JSONObject row = new JSONObject();
        row.put("SMS_LOG_ID", String.valueOf(nextId("SmsDelivery", "SMS_LOG_ID")));
        row.put("MESSAGE_ID", messageId);
        row.put("STUDENT_ID", studentId);
        row.put("SMS_SEND_TO", sendTo);
        row.put("SMS_NUMBER", number);
        row.put("SMS_SEND_COUNT", String.valueOf(count));
        row.put("SMS_MESSAGE", text);
        row.put("CLASS_ID", classId);
        row.put("CLASS_NAME", classId.equals("") ? "" : store.find("ClassList", "CLASS_ID", String.valueOf(classId)).get("CLASS_NAME"));
        row.put("SMS_DATE", now());
        row.put("SMS_DELIVERY_STATUS", "Delivered");
        row.put("SMS_STATUS", "1");
        row.put("ADMIN_ID", adminId);
        row.put("SMS_ACTION_CALL", action);
        row.put("SMS_PUSH_ID", "");
        store.table("SmsDelivery").add(row);
    }

    /**
     * Sends template MESSAGE_ID of the table to the parent of the posted STUDENT_ID, from ADMIN_ID:
     * one delivery row, to the guardian. RESULT "SUCCESS"; "FAILED" for an unknown template or
     * student, or when that template already went to that student.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToParent(String table, String action, Map<String, String> q) {
        String messageId = q.getOrDefault("MESSAGE_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> message = store.find(table, "MESSAGE_ID", messageId);
        Map<String, Object> student = store.find("Students", "STUDENT_ID", studentId);
        boolean sent = !store.rows("SmsDelivery", row -> messageId.equals(String.valueOf(row.get("MESSAGE_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID")))).isEmpty();
        JSONObject out = new JSONObject();
        if (message == null || student == null || sent) {
            out.put("RESULT", "FAILED");
            return out;
        }
        deliver(messageId, message.get("MESSAGE_CONTENT"), studentId, student.get("STUDENT_GUARDIAN_NAME"),
                student.get("STUDENT_GUARDIAN_NUMBER"), 1, student.get("CLASS_ID"), q.getOrDefault("ADMIN_ID", ""), action);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Sends template MessageId of the table to the students of ClassId in AccademicId, from
     * AdminId: one delivery row for the class, counting them. RESULT "SUCCESS"; "FAILED" for an
     * unknown template or no students.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToClass(String table, String action, Map<String, String> q) {
        Map<String, Object> message = store.find(table, "MESSAGE_ID", q.getOrDefault("MessageId", ""));
        java.util.List<Map<String, Object>> students = studentsOf(q.get("ClassId"), q.get("AccademicId"));
        JSONObject out = new JSONObject();
        if (message == null || students.isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        String className = String.valueOf(store.find("ClassList", "CLASS_ID", q.get("ClassId")).get("CLASS_NAME"));
        deliver(message.get("MESSAGE_ID"), message.get("MESSAGE_CONTENT"), "", className, "", students.size(),
                q.get("ClassId"), q.getOrDefault("AdminId", ""), action);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The delivery log's rows StaffId sent, newest first. Date, ClassId and MobileNo come as "0" (any). */
    @SuppressWarnings("unchecked")
    private Object deliveryReport(String staffId) {
        java.util.List<Map<String, Object>> rows = store.rows("SmsDelivery", row -> String.valueOf(row.get("ADMIN_ID")).equals(staffId));
        rows.sort((a, b) -> String.valueOf(b.get("SMS_DATE")).compareTo(String.valueOf(a.get("SMS_DATE"))));
        JSONObject out = new JSONObject();
        out.put("SmsDeliveryList", rows);
        return out;
    }
}
