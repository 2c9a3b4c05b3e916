/*
 * Tests that drive the model editor through its SWT widgets and check both what it shows and what
 * it saves. Each test copies shop.mm into a fresh temporary folder and opens an editor on it in a
 * new shell. The tests then pick combo and list entries, edit tree cells through their cell
 * modifiers and click buttons by label. What the editor saves is read back with EmitterManager
 * from shop.itc beside the model. The fields display, editor and table hold the open editor, and
 * reopenEditor replaces them.
 */
package com.ibm.wbimonitor.ute.itc.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wbimonitor.ute.itc.emitter.EmitterManager;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListEditor;
import com.ibm.wbimonitor.ute.itc.list.EmitterEventListItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Workbench;

class ModelEventTableEditorTest {
	/**
	 * JUnit gives each test its own folder, so a shop.itc saved by one test never shows up in
	 * another.
	 */
	@TempDir
	Path dir;
	Display display;
	EmitterEventListEditor editor;
	ModelEventTableEditor table;

	@BeforeEach
	void openEditor() throws Exception {
		// The model is copied out of the test classpath because saving writes shop.itc next to the
		// model, and the tests then read it back from this folder.
		Files.copy(Paths.get(getClass().getResource("/shop.mm").toURI()), dir.resolve("shop.mm")); //$NON-NLS-1$ //$NON-NLS-2$
		display = Display.getDefault();
		reopenEditor();
	}

	private void reopenEditor() throws Exception {
		// Every old shell is disposed first because find searches all shells of the display, and
		// indices such as combo(0) would otherwise reach an older editor's widgets.
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
		editor = Workbench.openEditor(new Shell(display), dir.resolve("shop.mm").toString()); //$NON-NLS-1$
		table = editor.getModelEventTableEditor();
	}

	/**
	 * Walks every shell breadth first, in the order of getShells and getChildren. Indices such as
	 * combo(1) or find(Table.class).get(2) depend on that order.
	 */
	private <T extends Control> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		List<Control> pending = new ArrayList<Control>(List.of(display.getShells()));
		while (!pending.isEmpty()) {
			Control c = pending.remove(0);
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				pending.addAll(List.of(((Composite) c).getChildren()));
			}
		}
		return found;
	}

	/**
	 * SWT's select methods send no events, so the Selection event is sent by hand. A List also
	 * gets DefaultSelection and then returns early, so it never gets the plain Selection event.
	 */
	private void select(Control control, int index) {
		if (control instanceof Combo) {
			((Combo) control).select(index);
		} else if (control instanceof Table) {
			((Table) control).select(index);
		} else {
			((org.eclipse.swt.widgets.List) control).select(index);
			control.notifyListeners(SWT.DefaultSelection, new Event()); // opens the item as a double-click does
			return;
		}
		control.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The answer is queued before the click. If the click opens a modal dialog, that dialog's
	 * event loop runs the queued runnable, which fills the dialog's text fields with scriptName
	 * and presses its OK default button.
	 */
	private void press(String button, String scriptName) {
		display.asyncExec(() -> { // answers the dialog that asks for the name in the script
			for (Shell shell : display.getShells()) {
				if (shell.getDefaultButton() != null && shell.getDefaultButton().getText().equals("OK")) { //$NON-NLS-1$
					for (Text text : find(Text.class)) {
						if (text.getShell() == shell) {
							text.setText(scriptName);
						}
					}
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		// Every button with this label is clicked, not only the first one found.
		for (Button b : find(Button.class)) {
			if (b.getText().equals(button)) {
				b.notifyListeners(SWT.Selection, new Event());
			}
		}
		// When no dialog opened, the queued answer runs here instead.
		while (display.readAndDispatch()) {
			// runs the answer when no dialog asked
		}
	}

	private Combo combo(int index) {
		return find(Combo.class).get(index);
	}

	private void setValue(String id) {
		// The tree is expanded first because the child item that is edited must exist as a
		// TreeItem.
		table.getCbeTreeViewer().expandAll();
		// Edits the first child of the first row, and column 2 then shows the value.
		TreeItem idItem = table.getCbeTree().getItem(0).getItem(0);
		table.getCbeTreeViewer().getCellModifier().modify(idItem, "Value", id); //$NON-NLS-1$
		assertEquals(id, idItem.getText(2));
	}

	@Test
	void theEditorShowsTheModelsContextsEventsAndTheirData() {
		assertTrue(find(Text.class).stream().anyMatch(t -> t.getText().equals("Shop Model"))); //$NON-NLS-1$
		// The first combo lists the monitoring contexts. Picking Order_MC at index 1 fills the
		// second combo with that context's inbound events.
		assertEquals(List.of("Item_MC", "Order_MC"), List.of(combo(0).getItems())); //$NON-NLS-1$ //$NON-NLS-2$
		select(combo(0), 1);
		assertEquals(List.of("OrderPlaced", "OrderShipped"), List.of(combo(1).getItems())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("OrderPlaced", table.getPredefinedDataTableViewer().getElements().get(1).getValue()); //$NON-NLS-1$
		assertEquals("ECSCurrentID", table.getContextDataTableViewer().getElements().get(0).getName()); //$NON-NLS-1$
		ExtendedDataElement order = table.getModelEventTreeViewer().getElements().get(0);
		assertEquals("customer", order.getChildExtendedDataElements().get(1).getName()); //$NON-NLS-1$
		assertEquals("string", order.getChildExtendedDataElements().get(1).getChildExtendedDataElements().get(0).getType()); //$NON-NLS-1$
		// The third table lists the event's parts, with the display name in the first column and
		// the id in the second.
		Table parts = find(Table.class).get(2);
		assertEquals("Input", parts.getItem(0).getText(0)); //$NON-NLS-1$
		assertEquals("input", parts.getItem(0).getText(1)); //$NON-NLS-1$
		ExtendedDataElement amount = table.getModelXsdTreeViewer().getElements().get(0);
		assertEquals("tns:order/tns:amount", amount.getName()); //$NON-NLS-1$
		assertEquals("decimal", amount.getType()); //$NON-NLS-1$
		assertTrue(amount.getPath().endsWith("wbi:content[@wbi:name='input']/wbi:value/tns:order/tns:amount"), amount.getPath()); //$NON-NLS-1$
		// OrderShipped has no event parts, so the parts table becomes empty.
		select(combo(1), 1);
		assertEquals("shipDate", table.getModelEventTreeViewer().getElements().get(0).getName()); //$NON-NLS-1$
		assertEquals(0, table.getEventPartsTableViewer().getElements().size());
		table.close();
		assertTrue(table.getCbeTree().isDisposed());
	}

	@Test
	void editedValuesGoIntoTheAddedEventWhichIsSavedBesideTheModel() {
		select(combo(0), 1);
		setValue("A-77"); //$NON-NLS-1$
		table.getXsdTreeViewer().expandAll();
		TreeItem amount = table.getXsdTree().getItem(0);
		table.getXsdTreeViewer().getCellModifier().modify(amount, "Value", "12.50"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("12.50", amount.getText(2)); //$NON-NLS-1$
		// Add asks for a script name; "first order" becomes the name that is saved and read back.
		press("Add", "first order"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(editor.isDirty());
		editor.doSave(new NullProgressMonitor());
		assertFalse(editor.isDirty());

		EventDefinition saved = new EmitterManager().load(dir.resolve("shop.itc").toString()).get(0).getEventDefinition(); //$NON-NLS-1$
		assertEquals("first order", saved.getEventScriptName()); //$NON-NLS-1$
		assertEquals("Order_MC", saved.getMonitorContextName()); //$NON-NLS-1$
		String cbe = new EmitterManager().buildCBE(saved);
		assertTrue(cbe.contains("<cbe:values>A-77</cbe:values>") && cbe.contains("<tns:amount>12.50</tns:amount>") //$NON-NLS-1$ //$NON-NLS-2$
				&& cbe.contains("extensionName=\"OrderPlaced\""), cbe); //$NON-NLS-1$
	}

	@Test
	void anEventOpenedFromTheListIsModifiedInPlaceAndCancelRestoresTheModel() throws Exception {
		// A sleep entry and an import entry are saved first. The list then reads: 0 sleep, 1
		// import, 2 first order, 3 second order.
		new EmitterManager().save(new Vector<EmitterEventListItem>(List.of(new EmitterEventListItem(new EventDefinition(500)),
				new EmitterEventListItem(new EventDefinition("events.xml")))), dir.resolve("shop.itc").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		reopenEditor();
		select(combo(0), 1);
		setValue("A-77"); //$NON-NLS-1$
		press("Add", "first order"); //$NON-NLS-1$ //$NON-NLS-2$
		press("Add", "second order"); //$NON-NLS-1$ //$NON-NLS-2$
		org.eclipse.swt.widgets.List list = find(org.eclipse.swt.widgets.List.class).get(0);

		// Opening a listed event locks the context combo and narrows the event combo to that
		// event's own event.
		select(list, 3);
		assertFalse(combo(0).isEnabled());
		assertEquals(List.of("OrderPlaced"), List.of(combo(1).getItems())); //$NON-NLS-1$
		setValue("B-88"); //$NON-NLS-1$
		// Modify replaces the opened entry in place under its new name and unlocks the context
		// combo.
		press("Modify", "changed order"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(combo(0).isEnabled());
		assertEquals(List.of("Sleep 500 ms", "Import events.xml", "first order", "changed order"), List.of(list.getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		editor.doSave(new NullProgressMonitor());
		List<EventDefinition> events = new ArrayList<EventDefinition>();
		new EmitterManager().load(editor.getScriptFileName()).forEach(i -> events.add(i.getEventDefinition()));
		assertEquals(500, events.get(0).getSleepTime());
		assertTrue(new EmitterManager().buildCBE(events.get(2)).contains("A-77")); //$NON-NLS-1$
		assertTrue(new EmitterManager().buildCBE(events.get(3)).contains("B-88")); //$NON-NLS-1$

		// Cancel leaves item 2 unchanged and shows the model again, with the first context's
		// ItemAdded event.
		select(list, 2);
		press("Cancel", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(combo(0).isEnabled());
		assertEquals(List.of("ItemAdded"), List.of(combo(1).getItems())); //$NON-NLS-1$
		assertEquals("first order", list.getItem(2)); //$NON-NLS-1$
		EventDefinition listed = events.get(2);
		// With the context changed to Item_MC, saveEmitterEvent is expected to return false; with
		// Order_MC, a newly opened editor is expected to return true.
		listed.setMonitorContextName("Item_MC"); //$NON-NLS-1$
		assertFalse(editor.saveEmitterEvent(listed));
		listed.setMonitorContextName("Order_MC"); //$NON-NLS-1$
		EmitterEventListEditor reopened = Workbench.openEditor(new Shell(display), dir.resolve("shop.mm").toString()); //$NON-NLS-1$
		assertTrue(reopened.saveEmitterEvent(listed), "a reopened editor lists the saved script"); //$NON-NLS-1$
	}

	@Test
	void checkFieldErrorsListsTheValuesThatDoNotFitTheirTypes() {
		// An extended element of type noValue and an empty int pass the check, so the first result
		// is null.
		EventDefinition event = new EventDefinition("E", "Ext", "Event", new ExtendedDataElement[] { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new ExtendedDataElement("order", "noValue", "") }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new ContextData[] { new ContextData("n", "int", "") }, new EventPart[0], "M", "1", "MC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertNull(table.checkFieldErrors(event));
		// An index-6 predefined value of "high", an int child holding "A-1" and a decimal holding
		// "12,5" in an event part each fail. Their names come back in that order, the first one
		// after a leading newline and each one followed by a newline.
		event.getPredefinedData()[6].setValue("high"); //$NON-NLS-1$
		ExtendedDataElement id = new ExtendedDataElement("id", "int", "A-1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		event.getExtendedDataElements()[0].addChildExtendedDataElement(id);
		ExtendedDataElement amount = new ExtendedDataElement("amount", "decimal", "12,5"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		event.setEventParts(new EventPart[] { new EventPart("p", "P", "t", "x", new ExtendedDataElement[] { amount }) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals("\npriority\nid\namount\n", table.checkFieldErrors(event)); //$NON-NLS-1$
	}
}
