package norretix.otv.model;

/**
 * The answer to the account calls: status 1 for success, else a message; the user and the point
 * total where the call gives them.
 */
public class ResultLogin {

    private Integer status;
    private String message;
    private int userId;
    private String firstName;
    private String lastName;
    private String email;
    private Integer point;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Integer getPoint() {
        return point;
    }
}
