package ir.jalrevo.automation.core;

/**
 * Request body holding a ticket and an employee position id, set by the constructor.
 */
public class SimpleAppRequest {
    public String ticket;
    public String employeePositionId;

    public SimpleAppRequest(String ticket, String employeePositionId) {
        this.ticket = ticket;
        this.employeePositionId = employeePositionId;
    }
}
