package com.sylatix.ssi.security;

import com.sylatix.ssi.security.exceptions.JaasException;

import javax.security.auth.Subject;

import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextAssociation;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

/**
 * Class that accesses and retrieves information from the JAAS, in particular the SAML assertion
 * containing all the users attributes i.e. user id, name, etc...
 */
class JaasReader {
	
	/**
	 * Gets the parsed SAML assertion that is created from the users logon credentials, via JAAS
	 * 
	 * @return SAMLCredential, a parsed SAML credential from the JAAS
	 * @throws JaasException Any exceptions thrown reading or parsing from JAAS
	 */
	SamlCredential getSamlFromJaas() throws JaasException {				
		SamlCredential samlCredential = null;
		
		// Null when no security context is established. That case is reported as a JaasException
		// instead of failing with a NullPointerException below.
		SecurityContext context = SecurityContextAssociation.getSecurityContext();
		if (context == null) {
			throw new JaasException("No security context found");
		}
		
		// Get container user
		Subject subject = context.getUtil().getSubject();				

		if (subject == null) {
			throw new JaasException("Unable to retrieve JAAS Subject.");
		}
		
		// Get the SAML assertion
		for (Object publicCred : subject.getPublicCredentials()) {
			if (publicCred instanceof SamlCredential) {
				samlCredential = (SamlCredential) publicCred;
				// Only the first SamlCredential found is used and any later ones are ignored. The
				// credential set's iteration order decides which one is first.
				break;
			}
		}							
		
		if (samlCredential != null) {
			return samlCredential;
		} else {
			throw new JaasException("Unable to find SAML assertion in JAAS");
		}
	}
	
}
