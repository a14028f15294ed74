/*
 * Drives UserIdentity through the JBoss security-context setup a server performs: each test
 * installs an assertion with IdentityExample.login, builds a UserIdentity, then checks the values
 * it read or how it refused. Two helpers build the assertion XML, and assertRefused checks the
 * refusals. The context is cleared after every test, so each test starts without one.
 */
package com.sylatix.ssi.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.ssi.security.example.IdentityExample;
import com.sylatix.ssi.security.exceptions.AssertionParseException;
import com.sylatix.ssi.security.exceptions.IdentityPropagationException;
import com.sylatix.ssi.security.exceptions.InvalidUserIdException;
import com.sylatix.ssi.security.exceptions.JaasException;

import javax.security.auth.Subject;

import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.SecurityContextFactory;
import org.junit.After;
import org.junit.Test;

/**
 * Tests {@link UserIdentity} with the security context set up as the application server does it
 */
public class UserIdentityTest {

	/**
	 * Wraps the NameID and the statement XML in a minimal SAML 2.0 assertion. The statements are
	 * inserted as given, so an empty string yields a subject with no attributes.
	 */
	private static String assertion(String nameId, String statements) {
		return "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"ID_1\" Version=\"2.0\""
				+ " IssueInstant=\"2026-12-17T09:00:00Z\"><saml:Issuer>https://idp.example.com</saml:Issuer>"
				+ "<saml:Subject><saml:NameID>" + nameId + "</saml:NameID></saml:Subject>" + statements
				+ "</saml:Assertion>";
	}

	private static String attributes(String... namesAndValues) {
		StringBuilder xml = new StringBuilder("<saml:AttributeStatement>");
		// Arguments are read as name/value pairs, so their count must be even; an odd count reads
		// past the end at i + 1.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			xml.append("<saml:Attribute Name=\"").append(namesAndValues[i]).append("\">");
			// A comma splits a value into separate AttributeValue elements, so "user,admin" gives
			// two; this is how multi-valued roles and membership are built.
			for (String value : namesAndValues[i + 1].split(",")) {
				xml.append("<saml:AttributeValue>").append(value).append("</saml:AttributeValue>");
			}
			xml.append("</saml:Attribute>");
		}
		return xml.append("</saml:AttributeStatement>").toString();
	}

	@After
	public void clearContext() {
		// Removes the context a test installed, so the refusal test, which expects none at first,
		// is not affected by an earlier test.
		SecurityContextAssociation.clearSecurityContext();
	}

	@Test
	public void readsNameIdAndEveryAttribute() throws Exception {
		IdentityExample.login(assertion("jdoe", attributes("givenName", "Jane", "middleName", "Q", "sn", "Doe",
				"dn", "cn=jdoe", "mail", "jane@example.com", "mobile", "0700", "c", "GB", "authlevel", "2",
				"issuerId", "I1", "issuerGroupId", "IG1", "companyId", "C1", "companyGroupId", "CG1",
				"mcmid", "M1", "alias", "janed", "b2balias", "B2B", "smartDataAlias", "smart",
				"b2bAliasInsensitive", "insensitive", "roles", "user,admin", "membership", "g1,g2",
				"AppProprietaryID", "APP", "SiteID", "S1", "CSRLoggedIn", "TRUE")));
		// The constructor reads the assertion from the current context straight away, so login
		// must come first.
		UserIdentityI identity = new UserIdentity();
		// The cast reaches getters that UserIdentityI does not declare.
		UserIdentity user = (UserIdentity) identity;

		assertEquals("jdoe", identity.getUserId());
		assertEquals("Jane", identity.getFirstName());
		assertEquals("Q", identity.getMiddleName());
		assertEquals("Doe", identity.getLastName());
		assertEquals("cn=jdoe", identity.getUserDn());
		assertEquals("jane@example.com", identity.getEmail());
		assertEquals("0700", identity.getMobileNumber());
		assertEquals("GB", identity.getCountry());
		assertEquals("2", identity.getAuthLevel());
		assertEquals("I1", identity.getIssuerId());
		assertEquals("IG1", identity.getIssuerGroupId());
		assertEquals("C1", identity.getCompanyId());
		assertEquals("CG1", identity.getCompanyGroupId());
		assertEquals("M1", identity.getMcmid());
		assertEquals("janed", identity.getAlias());
		assertEquals("B2B", identity.getB2BAlias());
		// The later of the two alias names wins
		assertEquals("insensitive", identity.getB2BAliasInsensitive());
		assertArrayEquals(new String[] {"user", "admin"}, identity.getRoles());
		assertArrayEquals(new String[] {"g1", "g2"}, identity.getMembership());
		assertEquals("APP", user.getAppProprietaryID());
		assertEquals("S1", user.getSiteID());
		assertTrue(user.getCSRLoggedIn());
	}

	@Test
	public void populateAttributesRereadsTheContext() throws Exception {
		IdentityExample.login(assertion("jdoe", attributes("givenName", "Jane", "roles", "user")));
		UserIdentity identity = new UserIdentity();

		// Replacing the context leaves the identity already built unchanged; only the
		// populateAttributes call that follows picks up the new assertion.
		IdentityExample.login(assertion("asmith", attributes("givenName", "Anna", "roles", "admin,auditor")));
		identity.populateAttributes();

		assertEquals("asmith", identity.getUserId());
		assertEquals("Anna", identity.getFirstName());
		assertArrayEquals(new String[] {"admin", "auditor"}, identity.getRoles());
	}

	@Test
	public void refusesWhenTheContextHoldsNoUsableAssertion() throws Exception {
		// Each step below adds one more piece of the login setup, and the expected message shows
		// which piece is still missing.
		assertRefused(JaasException.class, "No security context found");

		SecurityContext context = SecurityContextFactory.createSecurityContext("test");
		SecurityContextAssociation.setSecurityContext(context);
		assertRefused(JaasException.class, "Unable to retrieve JAAS Subject.");

		// An empty Subject, so there is no SamlCredential to find.
		context.getUtil().createSubjectInfo(null, null, new Subject());
		assertRefused(JaasException.class, "Unable to find SAML assertion in JAAS");

		// A blank NameID is still valid XML but fails as a user id, and that failure is kept as
		// the cause.
		IdentityExample.login(assertion(" ", attributes("givenName", "Jane")));
		assertTrue(assertRefused(AssertionParseException.class, "parsing SAML assertion").getCause() instanceof InvalidUserIdException);

		// A valid NameID with no attribute statement is still refused.
		IdentityExample.login(assertion("jdoe", ""));
		assertRefused(AssertionParseException.class, "parsing SAML assertion");
	}

	/**
	 * Expects the constructor to throw exactly the given class, not a subclass, with the common
	 * prefix and the given ending. Returns the exception so the caller can check its cause.
	 */
	private static IdentityPropagationException assertRefused(Class<?> type, String message) {
		try {
			new UserIdentity();
		} catch (IdentityPropagationException e) {
			assertEquals(type, e.getClass());
			assertTrue(e.getMessage(), e.getMessage().startsWith("IdentityPropagationException: "));
			assertTrue(e.getMessage(), e.getMessage().endsWith(message));
			return e;
		}
		fail("No " + type.getSimpleName());
		// Never reached after fail, but the compiler needs a return here.
		return null;
	}

	@Test
	public void identitiesFromTheSameAssertionAreEqual() throws Exception {
		// The same XML is logged in twice, so equality is tested across two separate contexts and
		// parses.
		String xml = assertion("jdoe", attributes("givenName", "Jane", "roles", "user,admin"));
		IdentityExample.login(xml);
		UserIdentity first = new UserIdentity();
		IdentityExample.login(xml);
		UserIdentity second = new UserIdentity();
		IdentityExample.login(assertion("jdoe", attributes("givenName", "Jane", "roles", "user")));
		UserIdentity other = new UserIdentity();
		IdentityExample.login(assertion("jdoe", attributes("givenName", "Jane", "roles", "user,admin", "dn", "cn=jdoe")));
		UserIdentity otherDn = new UserIdentity();

		assertEquals(first, second);
		assertEquals(first.hashCode(), second.hashCode());
		// A shorter role list, or one extra dn attribute, is enough to make two identities
		// unequal.
		assertNotEquals(first, other);
		assertNotEquals(first, otherDn);
	}
}
