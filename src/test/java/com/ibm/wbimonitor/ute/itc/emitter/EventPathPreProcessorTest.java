/*
 * Checks how EventPathPreProcessor rewrites a path with attribute predicates into plain paths.
 * Each predicate step becomes an index, plus an extra path that sets the attribute to the
 * predicate's value. The processor keeps state between calls, so a later path with a different
 * predicate on the same step gets the next index. Numeric indexes are kept as written.
 */
package com.ibm.wbimonitor.ute.itc.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventPathPreProcessorTest {

	/**
	 * Starts from a SetNode holding the path and the value v, and renders each resulting node as
	 * path=value for comparison.
	 */
	private static List<String> expand(EventPathPreProcessor epp, String path) {
		List<String> result = new ArrayList<String>();
		for (EventPathPreProcessor.SetNode s : epp.processPredicateExpressionPath(new EventPathPreProcessor.SetNode(path, null, "v"))) { //$NON-NLS-1$
			result.add(s.path + "=" + s.value); //$NON-NLS-1$
		}
		return result;
	}

	@Test
	void nestedPredicatesBecomeIndexesAndAttributes() {
		EventPathPreProcessor epp = new EventPathPreProcessor(EventPathPreProcessor.createXPathPredicateFinder());
		assertEquals(List.of("a/b=v"), expand(epp, "a/b")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> expanded = List.of("a/c[1]/@name=x", "a/c[1]/d[1]/@id=y", "a/c[1]/d[1]/e=v"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The XPath finder accepts single and double quoted predicate values alike. The regex
		// finder is checked with single quotes only.
		assertEquals(expanded, expand(epp, "a/c[@name='x']/d[@id=\"y\"]/e")); //$NON-NLS-1$
		assertEquals(expanded, expand(new EventPathPreProcessor(EventPathPreProcessor.createRegExPredicateFinder()), "a/c[@name='x']/d[@id='y']/e")); //$NON-NLS-1$
	}

	@Test
	void aRepeatedPredicatePathTakesTheNextIndexAndArrayIndexesAreKept() {
		EventPathPreProcessor epp = new EventPathPreProcessor(EventPathPreProcessor.createXPathPredicateFinder());
		// This first call claims index 1 for p:c, so the next call, whose p:c predicate has a
		// different name, gets p:c[2].
		expand(epp, "p:a/p:c[@p:name='x']/p:e"); //$NON-NLS-1$
		assertEquals(List.of("p:a/p:c[2]/@p:name=z", "p:a/p:c[2]/p:f=v"), expand(epp, "p:a/p:c[@p:name='z']/p:f")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A path that already has a numeric index is returned unchanged.
		assertEquals(List.of("p:a[2]/p:b=v"), expand(epp, "p:a[2]/p:b")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
