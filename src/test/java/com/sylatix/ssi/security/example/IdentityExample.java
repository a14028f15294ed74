package com.sylatix.ssi.security.example;

import com.sylatix.ssi.security.UserIdentity;
import com.sylatix.ssi.security.exceptions.IdentityPropagationException;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.security.auth.Subject;

import org.apache.log4j.BasicConfigurator;
import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.SecurityContextFactory;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

/**
 * Example, not packaged into the library: plays the application server's part for a logged-in
 * user, then reads the identity as an application does
 */
public class IdentityExample {

	/**
	 * Does what the server does at login: puts the assertion, as a {@link SamlCredential}, in the
	 * public credentials of the authenticated Subject of a new current security context
	 * 
	 * @param assertionXml A SAML 2.0 assertion
	 * @throws Exception Thrown when the security context cannot be created
	 */
	public static void login(String assertionXml) throws Exception {
		Subject subject = new Subject();
		subject.getPublicCredentials().add(new SamlCredential(assertionXml));
		
		SecurityContext context = SecurityContextFactory.createSecurityContext("example");
		context.getUtil().createSubjectInfo(null, null, subject);
		SecurityContextAssociation.setSecurityContext(context);
	}

	/**
	 * @param args The path of a SAML 2.0 assertion XML file
	 * @throws Exception Thrown when the file cannot be read or the context cannot be created
	 */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		login(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
		
		try {
			UserIdentity identity = new UserIdentity();
			System.out.println(identity);
			System.out.println("Auth level: " + identity.getAuthLevel());
		} catch (IdentityPropagationException e) {
			System.err.println(e.getMessage());
			if (e.getCause() != null) {
				System.err.println("Caused by: " + e.getCause().getMessage());
			}
			System.exit(1);
		}
	}
}
