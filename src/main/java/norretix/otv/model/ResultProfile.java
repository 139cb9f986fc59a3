package norretix.otv.model;

import java.io.Serializable;

/**
 * The user's profile; the birthday is in the FormatDateValue form. Serializable so that
 * ProfileFragment receives it in its arguments.
 */
public class ResultProfile implements Serializable {

    private String firstName;
    private String lastName;
    private String email;
    private String birthday;
    private String password;
    private String sex;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPassword() {
        return password;
    }

    public String getSex() {
        return sex;
    }
}
