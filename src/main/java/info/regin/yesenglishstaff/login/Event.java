package info.regin.yesenglishstaff.login;

/**
 * One stored login, as kept by EventDB: the ids the login request returned.
 */
public class Event {

    /** ADMIN_ID from the login response. */
    public String admin_id;

    /** STAFF_ID from the login response. */
    public String staff_id;

    /** ADMIN_ROLE from the login response, for example "1" for an admin. */
    public String admin_role;
}
