package com.ibm.wbimonitor.ute.itc.table;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Each row pairs a value with an XML Schema type name, and the pair is the assertion message, so a
 * failing row names itself.
 */
class FieldCheckerTest {
	private final FieldChecker checker = new FieldChecker();

	@Test
	void valuesFitTheirTypes() {
		// An empty value fits even int, so blank fields pass; 99999999999 is past the int range
		// but fits long, and integer takes 30 digits, so it has no fixed bound.
		for (String[] fits : new String[][] { { "", "int" }, { "127", "byte" }, { "-32768", "short" }, { "99999999999", "long" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "123456789012345678901234567890", "integer" }, { "-1.5", "decimal" }, { "1.5E3", "double" }, { "INF", "float" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "1", "boolean" }, { "2008-03-01T10:00:00Z", "dateTime" }, { "2008-03-01", "date" }, { "10:00:00", "time" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "P1DT2H", "duration" }, { "anything", "string" }, { "x", "anyURI" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			assertTrue(checker.checkField(fits[0], fits[1]), fits[0] + " " + fits[1]); //$NON-NLS-1$
		}
	}

	@Test
	void valuesThatDoNotFitAreRefused() {
		// Each row is just past a limit: 128 is one over byte's 127 and 40000 over short's 32767;
		// decimal takes no exponent though double does (1.5E3 above), a suffix such as 1d is
		// refused, and dateTime and date each need exactly their own parts.
		for (String[] misfits : new String[][] { { "128", "byte" }, { "40000", "short" }, { "1.0", "int" }, { "1e3", "decimal" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "1d", "double" }, { "yes", "boolean" }, { "2008-03-01", "dateTime" }, { "2008-03-01T10:00:00", "date" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "03/01/2008", "date" }, { "1 day", "duration" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(checker.checkField(misfits[0], misfits[1]), misfits[0] + " " + misfits[1]); //$NON-NLS-1$
		}
	}
}
