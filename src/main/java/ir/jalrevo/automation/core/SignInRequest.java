/*
 * Sign-in request body pairing an application GUID with a nested model that holds the username and
 * password given to the constructor.
 */
package ir.jalrevo.automation.core;

public class SignInRequest {
    String applicationGuid;
    Model userModel;

    public  SignInRequest(String applicationGuid, String username, String password){
        this.applicationGuid = applicationGuid;
        this.userModel = new Model();
        this.userModel.Username = username;
        this.userModel.Password = password;
    }

    class Model {
        String Username;
        String Password;
    }
}
