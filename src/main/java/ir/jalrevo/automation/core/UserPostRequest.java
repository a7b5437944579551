package ir.jalrevo.automation.core;

/**
 * Request body pairing a ticket with a username, both set by the constructor.
 */
public class UserPostRequest {
    String ticket;
    String username;

    public UserPostRequest(String ticket, String username) {
        this.ticket = ticket;
        this.username = username;
    }
}
