package ir.jalrevo.automation.view.listener;

/**
 * Answer of a yes/no dialog shown by Utilities.confirmAlert.
 */
public interface AlertResultListener {

    void alertConfirmed(int code);

    void alertNotConfirmed(int code);
}
