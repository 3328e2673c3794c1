/*
 * Saves a process, loads its FXml, saves that back and loads it again, then checks what survived.
 * The data field's geometry must remain, along with exactly the two event listeners of the
 * process, an activity and a task, each followed by the |~~| separator. A second test checks that
 * the model view keeps the SAVIOR_FLOW.bounds extended attributes out of its FXml.
 */
package com.syvelia.workflow.xml.fxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvelia.workflow.Designer;
import com.syvelia.workflow.designer.WorkflowEditorServlet;
import com.syvelia.workflow.designer.WorkflowModelServlet;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/** What a load, save and load through the editor keeps, and what the model view writes. */
public class ConverterRoundTripTest {

	@Test
	public void aLoadSaveLoadKeepsTheDataFieldBoundsAndExactlyTwoListenersOfEachElement() throws Exception {
		String id = Designer.save("Reload");
		String saved = Designer.call(new WorkflowEditorServlet(), "loadAjax", "id", id).getString("frameXml");
		// Saving with id updates the same row. If a pass duplicated listeners, the checks below
		// would find more than two.
		Designer.call(new WorkflowEditorServlet(), "saveAjax", "id", id, "frameXml", saved);
		Document fxml = DocumentHelper.parseText(
				Designer.call(new WorkflowEditorServlet(), "loadAjax", "id", id).getString("frameXml"));

		Element geometry = (Element) fxml.selectSingleNode("//DataField/fwfElement/fwfGeometry");
		assertEquals("10", geometry.attributeValue("x"));
		assertEquals("12", geometry.attributeValue("y"));
		assertEquals("80", geometry.attributeValue("width"));
		assertEquals("20", geometry.attributeValue("height"));

		// Each listener name is followed by the separator, the last one included.
		assertEquals("com.example.ProcessListenerA|~~|com.example.ProcessListenerB|~~|",
				((Element) fxml.selectSingleNode("//Workflow")).attributeValue("eventListeners"));
		assertEquals("com.example.ActivityListenerA|~~|com.example.ActivityListenerB|~~|",
				((Element) fxml.selectSingleNode("//Swimlane[@name='A1']")).attributeValue("eventListeners"));
		assertEquals("com.example.TaskListenerA|~~|com.example.TaskListenerB|~~|",
				((Element) fxml.selectSingleNode("//Task[@name='Apply']")).attributeValue("eventListeners"));
	}

	@Test
	public void theModelViewKeepsBoundsOutOfTheExtendedAttributes() {
		String fxml = Designer.call(new WorkflowModelServlet(), "loadModelAjax", "id", Designer.save("ModelBounds"))
				.getString("frameXml");
		assertFalse(fxml, fxml.contains("SAVIOR_FLOW.bounds"));
	}
}
