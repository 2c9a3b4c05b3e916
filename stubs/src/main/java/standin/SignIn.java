/*
 * Plain stand-in for the sign-in to the WebSphere server: it takes the user
 * and password that it is given and checks nothing.
 */
package standin;

import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Signs in to the stand-in server.
 */
public class SignIn {

	/**
	 * @param user the user to sign in
	 * @param password the user's password
	 * @return a subject whose principal is the user
	 * @throws LoginException when no user is given
	 */
	public static Subject login(String user, String password) throws LoginException {
		if (user == null) {
			throw new LoginException("No user was given.");
		}
		Subject subject = new Subject();
		subject.getPrincipals().add((Principal) () -> user);
		return subject;
	}
}
