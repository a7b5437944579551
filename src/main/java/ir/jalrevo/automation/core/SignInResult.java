package ir.jalrevo.automation.core;

/**
 * Sign-in reply holding the user's name and the issued ticket.
 */
public class SignInResult {
    public String Username;
    public String Ticket;
}
