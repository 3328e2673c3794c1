/*
 * Converts a WorkflowProcess model into a dom4j XML document. The document's root element holds
 * one flat list of sibling entries for the workflow, a layer, data fields, node symbols,
 * swimlanes, tasks and edges. toFXml starts the pass, and toFWFXml writes the fixed Workflow and
 * Layer entries and then calls each write method in a set order. Every write method appends to the
 * shared root element field and gives each model object a sequential numeric id through add, which
 * records that id in a map keyed by the model id. Transitions and loops look up their source and
 * target ids in that map, so every node must be written before the edges that point to it. Which
 * object belongs to which is carried by the parent attribute of each fwfElement child, not by
 * element nesting; layout comes from SAVIOR_FLOW extended attributes, and compound values are
 * packed into single attributes separated by "|~~|".
 */
package com.syvelia.workflow.xml.fxml;

import com.syvelia.model.DataField;
import com.syvelia.model.Duration;
import com.syvelia.model.EventListener;
import com.syvelia.model.FormTask;
import com.syvelia.model.SubflowTask;
import com.syvelia.model.Task;
import com.syvelia.model.TaskRef;
import com.syvelia.model.ToolTask;
import com.syvelia.model.WorkflowProcess;
import com.syvelia.model.net.Activity;
import com.syvelia.model.net.EndNode;
import com.syvelia.model.net.Loop;
import com.syvelia.model.net.StartNode;
import com.syvelia.model.net.Synchronizer;
import com.syvelia.model.net.Transition;
import com.syvelia.model.resource.Application;
import com.syvelia.model.resource.Form;
import com.syvelia.model.resource.Participant;
import com.syvelia.model.resource.SubWorkflowProcess;
import com.syvelia.workflow.exception.BusinessException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Each instance keeps mutable state between the write methods: the id counter, the id map and the
 * document being built. toFWFXml replaces the document on every call but never resets count or
 * map, so a second toFXml on the same instance continues numbering where the first stopped and
 * still holds the earlier model ids.
 */
public class FXmlSerializer {
    /**
     * Last generated element id. add increments it before use, so the first id handed out is 3,
     * above the fixed ids 0 and 1 that toFWFXml gives to the Workflow and Layer entries.
     */
    private int count = 2;
    /**
     * Maps each written model object's id to the generated id string returned by add. A duplicate
     * model id overwrites the earlier entry, so later edge lookups resolve to the element written
     * last with that id.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Replaced by every toFWFXml call. toString reads it, so toFXml has to run before toString can
     * work.
     */
    private org.dom4j.Document document;
    /**
     * Holds the root element under fireWorkflowProcess. Every write method appends its entry here,
     * which is why all entries end up as siblings rather than nested inside one another.
     */
    private org.dom4j.Element element;

    /**
     * Builds the whole document, sets its declared XML encoding to GB2312, and returns the
     * serialized text. A BusinessException thrown when an edge points at a node that was never
     * written passes straight out to the caller.
     */
    public String toFXml(WorkflowProcess workflowProcess) throws BusinessException{
        toFWFXml(workflowProcess);
        document.setXMLEncoding("GB2312");
        // Prints the full XML to standard output on every call. The returned string comes from a
        // second asXML call on the same unchanged document, so it matches what was printed.
        System.out.println(document.asXML());
        return document.asXML();
    }

    /**
     * Increments the counter, stores the new number under the given model id and returns it as a
     * string. With count at 2, the first call returns "3" and maps the id to "3", and the next
     * call returns "4". A null id is stored under the null key, since HashMap accepts it.
     */
    private String add(String workflowId){
        count++;
        map.put(workflowId, String.valueOf(count));
        return String.valueOf(count);
    }
    /**
     * Turns a model id into the generated id that add recorded for it. If that object was not
     * written earlier in this pass, it throws a BusinessException whose message includes the
     * requested id; this is why edges are written last.
     */
    private String getWorkflowId(String workflowId)throws BusinessException{
        if(map.containsKey(workflowId)) {
            return map.get(workflowId);
        }else{
            throw new BusinessException(
                    "您所查找的workflowId不存在，workflowId："+workflowId);
        }
    }


    /**
     * write workflow process
     */
    protected void toFWFXml(WorkflowProcess workflowProcess)throws BusinessException {

        // create document

        document = org.dom4j.DocumentHelper.createDocument();
        // create root element <fireWorkflowProcess>
        org.dom4j.Element fireWorkflowProcess =
                document.addElement("fireWorkflowProcess");

        // Kept in a field so the write methods below can all append to this element without it
        // being passed to them.
        element = fireWorkflowProcess.addElement("root")
                .addText("");

        //write workflow
        org.dom4j.Element workflowElement =
                element.addElement("Workflow").addText("");

        //指定工作流label、name、description
        workflowElement.addAttribute("label", workflowProcess.getDisplayName());
        workflowElement.addAttribute("description", workflowProcess.getDescription());
        workflowElement.addAttribute("name", workflowProcess.getName());
        workflowElement.addAttribute("href", "");

        // workflowId carries the model's own id, while id carries the generated number. Every
        // entry written later repeats this pair, and fwfElement parent, source and target
        // attributes always refer to the generated side.
        workflowElement.addAttribute("workflowId", workflowProcess.getId());
        // Fixed id 0 for the workflow itself. The Layer below takes 1 and names 0 as its parent.
        workflowElement.addAttribute("id", "0");

        //指定工作流所使用资源文件resourceFile、实体管理器resourceManager
        workflowElement.addAttribute(
                "resourceFile", workflowProcess.getResourceFile());
        workflowElement.addAttribute(
                "resourceManager", workflowProcess.getResourceManager());

        //指定工作流策略
        if(workflowProcess.getTaskInstanceCreator()!=null &&
                !workflowProcess.getTaskInstanceCreator().trim().equals(""))
        workflowElement.addAttribute(
                "taskInstanceCreator", workflowProcess.getTaskInstanceCreator());

        // Like the task instance creator above, each runner and evaluator attribute is written
        // only when its value is non-null and not blank after trimming. An absent or
        // whitespace-only setting leaves the attribute out entirely instead of writing it empty.
        if(workflowProcess.getFormTaskInstanceRunner()!=null &&
                   !workflowProcess.getFormTaskInstanceRunner().trim().equals(""))
             workflowElement.addAttribute(
                    "formTaskInstanceRunner", workflowProcess.getFormTaskInstanceRunner());

        if(workflowProcess.getToolTaskInstanceRunner()!=null &&
                  !workflowProcess.getToolTaskInstanceRunner().trim().equals(""))
        workflowElement.addAttribute(
                "toolTaskInstanceRunner", workflowProcess.getToolTaskInstanceRunner());

        if(workflowProcess.getSubflowTaskInstanceRunner()!=null &&
                 !workflowProcess.getSubflowTaskInstanceRunner().trim().equals(""))
        workflowElement.addAttribute(
                "subflowTaskInstanceRunner", workflowProcess.getSubflowTaskInstanceRunner());

        if(workflowProcess.getFormTaskInstanceCompletionEvaluator()!=null &&
                  !workflowProcess.getFormTaskInstanceCompletionEvaluator().trim().equals(""))
        workflowElement.addAttribute(
                "formTaskInstanceCompletionEvaluator", workflowProcess.getFormTaskInstanceCompletionEvaluator());

        if(workflowProcess.getToolTaskInstanceCompletionEvaluator()!=null &&
                 !workflowProcess.getToolTaskInstanceCompletionEvaluator().trim().equals(""))
        workflowElement.addAttribute(
                "toolTaskInstanceCompletionEvaluator", workflowProcess.getToolTaskInstanceCompletionEvaluator());

        if(workflowProcess.getSubflowTaskInstanceCompletionEvaluator()!=null &&
                  !workflowProcess.getSubflowTaskInstanceCompletionEvaluator().trim().equals(""))
        workflowElement.addAttribute(
                "subflowTaskInstanceCompletionEvaluator", workflowProcess.getSubflowTaskInstanceCompletionEvaluator());

        //该元素包含一个”<fwfElement>“元素
        workflowElement.addElement("fwfElement").addText("");

        //write layer
        org.dom4j.Element layerElement =
                element.addElement("Layer").addText("");

        layerElement.addAttribute("label", "Layer");
        // The layer always takes id 1. Every entry except the tasks inside an activity uses 1 as
        // its fwfElement parent, and that includes data fields, start and end nodes,
        // synchronizers, swimlanes, root tasks and edges.
        layerElement.addAttribute("id", "1");
        layerElement.addAttribute("workflowId", workflowProcess.getId());

        org.dom4j.Element fwLayerElement =
                layerElement.addElement("fwfElement").addText("");
        // The layer's own fwfElement names the workflow's fixed id 0 as its parent.
        fwLayerElement.addAttribute("parent", "0");

        // write data fields
        writeDataFields(workflowProcess.getDataFields());


        // write start node
        writeStartNode(workflowProcess.getStartNode());

        // write  root task
        writeTasks(workflowProcess.getTasks(), "10", 0, true, "1");

        // write activities
        writeActivities(workflowProcess.getActivities());

        // write synchronizers
        writeSynchronizers(workflowProcess.getSynchronizers());

        // write end nodes
        writeEndNodes(workflowProcess.getEndNodes());

        // write transitions
        writeTransitions(workflowProcess.getTransitions());

        // write loops
        writeLoops(workflowProcess.getLoops());

        // write  workflow listener
        writeEventListeners(workflowProcess.getEventListeners(),workflowElement);

        // write extended attributes
        writeExtendedAttributes(workflowProcess.getExtendedAttributes(),workflowElement);
    }

    /**
     * write data fields
     */
    protected void writeDataFields(List dataFields)throws BusinessException {
        // A null or empty list writes nothing and leaves the id counter unchanged. The other list
        // writers below follow the same rule.
        if (dataFields == null || dataFields.size() == 0) {
            return;
        }
        Iterator iter = dataFields.iterator();
        while (iter.hasNext()) {
            // The raw list is cast one entry at a time, so an entry that is not a DataField throws
            // ClassCastException. A null entry is passed on and then skipped by writeDataField.
            DataField dataField = (DataField) iter.next();
            writeDataField(dataField);
        }
    }

    /**
     * write data field
     * @param dataField Data field
     */
    protected void writeDataField(DataField dataField)throws BusinessException {
        // A null field is skipped before add runs, so it uses up no id.
        if (dataField == null) {
            return;
        }

        org.dom4j.Element dataFieldElement =
                element.addElement("DataField");
        // The label falls back to the field's name when the display name is null or blank after
        // trimming.
        String displayName = dataField.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = dataField.getName();
        }
        //指定数据字段label
        dataFieldElement.addAttribute("label", displayName);
        //指定数据字段description
        dataFieldElement.addAttribute("description", dataField.getDescription());
        //指定数据字段Href
        dataFieldElement.addAttribute("href", "");

        //指定数据字段id
        dataFieldElement.addAttribute("id", this.add(dataField.getId()));

        //指定数据字段workflowId、name、dataType、initialValue
        dataFieldElement.addAttribute("workflowId", dataField.getId());
        dataFieldElement.addAttribute("name", dataField.getName());
        dataFieldElement.addAttribute("objectType", "DataField");
        dataFieldElement.addAttribute("dataType", dataField.getDataType());
        dataFieldElement.addAttribute("initialValue", dataField.getInitialValue());

        // write extended attributes
        writeExtendedAttributes(
                dataField.getExtendedAttributes(), dataFieldElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                dataFieldElement.addElement("fwfElement").addText("");
        // The style, vertex 5 and visible 0 values are the same for every data field; parent 1
        // places the field on the layer.
        fwfElementElement.addAttribute("style", "fillColor=#E6F2FF");
        fwfElementElement.addAttribute("vertex", "5");
        fwfElementElement.addAttribute("visible", "0");
        fwfElementElement.addAttribute("parent", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置数据字段的坐标
        String height = (String)dataField.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.height");
        // Geometry comes from the SAVIOR_FLOW.bounds entries of the extended attributes map. That
        // map is used directly here, so a data field needs a non-null map, and each value is cast
        // to String, so a non-string entry throws ClassCastException.
        String width = (String)dataField.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.width");
        String y = (String)dataField.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.y");
        String x = (String)dataField.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.x");

        // writeExtendedAttributes leaves these bounds keys out of the packed extendedAttributes
        // value, so they appear only here, as geometry.
        fwfGeometryElement.addAttribute("x", x);
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", height);
        fwfGeometryElement.addAttribute("as", "geometry");

    }
/**
 * write start node
 * @param startNode Start node
 */
    protected void writeStartNode(StartNode startNode)throws BusinessException {

        // A null start node writes no Symbol and uses up no id, so later edges that point at it
        // fail in getWorkflowId.
        if (startNode == null) {
            return;
        }


        // Start nodes, end nodes and synchronizers all become Symbol entries. Only objectType and
        // the image named in the style tell them apart.
        org.dom4j.Element startElement =
                element.addElement("Symbol");

        //指定开始节点label
        String displayName = startNode.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = startNode.getName();
        }
        // The label is always empty for start nodes, whatever their display name or name.
        startElement.addAttribute("label", "");
        //指定开始节点description
        startElement.addAttribute("description", startNode.getDescription());
        //指定开始节点Href
        startElement.addAttribute("href", "");
        //指定开始节点id
        startElement.addAttribute("id", this.add(startNode.getId()));
        //指定开始节点workflowId、name、objectType
        startElement.addAttribute("workflowId", startNode.getId());
        startElement.addAttribute("name", startNode.getName());
        startElement.addAttribute("objectType", "StartNode");


        // write extended attributes
        writeExtendedAttributes(
                startNode.getExtendedAttributes(), startElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                startElement.addElement("fwfElement").addText("");
        // The style names the image drawn for a start symbol. End nodes and synchronizers use
        // their own images with the same layout.
        fwfElementElement.addAttribute(
                "style", "symbol;image=images/symbols/event.png");
        fwfElementElement.addAttribute("vertex", "2");
        fwfElementElement.addAttribute("parent", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置开始结点的坐标
        String height = (String)startNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.height");
        String width = (String)startNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.width");
        String y = (String)startNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.y");
        String x = (String)startNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.x");

        // Unlike tasks, symbols take both x and y from the stored bounds, so they keep the
        // position saved with the model.
        fwfGeometryElement.addAttribute("x", x);
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", height);
        fwfGeometryElement.addAttribute("as", "geometry");


        //该元素包含一个”<mxRectangle>“元素
        org.dom4j.Element mxRectangleElement =
                fwfGeometryElement.addElement("mxRectangle").addText("");

        // alternateBounds repeats the node's own width and height. Swimlanes instead use a fixed
        // height of 24 here.
        mxRectangleElement.addAttribute("width", width);
        mxRectangleElement.addAttribute("height", height);
        mxRectangleElement.addAttribute("as", "alternateBounds");
    }

    /**
     * write end node
     * @param endNode End node
     */
    protected void writeEndNode(EndNode endNode)throws BusinessException {
        // A null end node is skipped and uses up no id.
        if (endNode == null) {
            return;
        }
        String displayName = endNode.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = endNode.getName();
        }

        // Written with the same Symbol layout as the start node, apart from objectType and the
        // style image; the label is again always empty.
        org.dom4j.Element endElement =
                element.addElement("Symbol");

        //指定结束节点label
        endElement.addAttribute("label", "");
        //指定结束节点description
        endElement.addAttribute("description", endNode.getDescription());
        //指定结束节点Href
        endElement.addAttribute("href", "");
        //指定结束节点id
        endElement.addAttribute("id", this.add(endNode.getId()));
        //指定结束节点workflowId、name、objectType
        endElement.addAttribute("workflowId", endNode.getId());
        endElement.addAttribute("name", endNode.getName());
        endElement.addAttribute("objectType", "EndNode");


        // write extended attributes
        writeExtendedAttributes(
                endNode.getExtendedAttributes(), endElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                endElement.addElement("fwfElement").addText("");
        fwfElementElement.addAttribute(
                "style", "symbol;image=images/symbols/event_end.png");
        fwfElementElement.addAttribute("vertex", "2");
        fwfElementElement.addAttribute("parent", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置结束结点的坐标
        String height = (String)endNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.height");
        // Read from the same SAVIOR_FLOW.bounds keys as the start node, with the same String casts
        // and the same need for a non-null extended attributes map.
        String width = (String)endNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.width");
        String y = (String)endNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.y");
        String x = (String)endNode.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.x");

        fwfGeometryElement.addAttribute("x", x);
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", height);
        fwfGeometryElement.addAttribute("as", "geometry");

        //该元素包含一个”<mxRectangle>“元素
        org.dom4j.Element mxRectangleElement =
                fwfGeometryElement.addElement("mxRectangle").addText("");

        mxRectangleElement.addAttribute("width", width);
        mxRectangleElement.addAttribute("height", height);
        mxRectangleElement.addAttribute("as", "alternateBounds");
    }

    /**
     * write end nodes
     * @param endNodes End node array
     */
    protected void writeEndNodes(List endNodes)throws BusinessException {
        if (endNodes == null || endNodes.size() == 0) {
            return;
        }
        // End nodes are written in list order, and each one takes the next id from add.
        Iterator iter = endNodes.iterator();
        while (iter.hasNext()) {
            EndNode endNode = (EndNode) iter.next();
            writeEndNode(endNode);
        }
    }

    /**
     * write synchronizer
     * @param synchronizer Synchronizer
     */
    protected void writeSynchronizer(Synchronizer synchronizer)throws BusinessException {
        // A null synchronizer is skipped and uses up no id.
        if (synchronizer == null) {
            return;
        }


        // Synchronizers get no display-name handling; their label is always written empty.
        org.dom4j.Element symbolElement =
                element.addElement("Symbol");

        //指定同步器label
        symbolElement.addAttribute("label", "");
        //指定同步器description
        symbolElement.addAttribute("description", synchronizer.getDescription());
        //指定同步器Href
        symbolElement.addAttribute("href", "");
        //指定同步器id
        symbolElement.addAttribute("id", this.add(synchronizer.getId()));
        //指定同步器workflowId、name、objectType
        symbolElement.addAttribute("workflowId", synchronizer.getId());
        symbolElement.addAttribute("name", synchronizer.getName());
        symbolElement.addAttribute("objectType", "Synchronizer");


        // write extended attributes
        writeExtendedAttributes(
                synchronizer.getExtendedAttributes(), symbolElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                symbolElement.addElement("fwfElement").addText("");
        // Only this image and objectType Synchronizer set a synchronizer apart from the other
        // Symbol entries.
        fwfElementElement.addAttribute(
                "style", "symbol;image=images/symbols/event_intermediate.png");
        fwfElementElement.addAttribute("vertex", "2");
        fwfElementElement.addAttribute("parent", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置同步器的坐标
        String height = (String)synchronizer.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.height");
        // Geometry uses the same bounds keys as the other symbols, again cast to String.
        String width = (String)synchronizer.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.width");
        String y = (String)synchronizer.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.y");
        String x = (String)synchronizer.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.x");

        fwfGeometryElement.addAttribute("x", x);
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", height);
        fwfGeometryElement.addAttribute("as", "geometry");



        //该元素包含一个”<mxRectangle>“元素
        org.dom4j.Element mxRectangleElement =
                fwfGeometryElement.addElement("mxRectangle").addText("");

        mxRectangleElement.addAttribute("width", width);
        mxRectangleElement.addAttribute("height", height);
        mxRectangleElement.addAttribute("as", "alternateBounds");
    }

    /**
     * write synchronizers
     * @param synchronizers Synchronizer array
     */
    protected void writeSynchronizers(List synchronizers)throws BusinessException {
        if (synchronizers == null || synchronizers.size() == 0) {
            return;
        }

        // Synchronizers are written after activities but before end nodes, and they take ids in
        // that order.
        Iterator iter = synchronizers.iterator();
        while (iter.hasNext()) {
            Synchronizer synchronizer = (Synchronizer) iter.next();
            writeSynchronizer(synchronizer);
        }
    }


    /**
     * write activity
     * @param activity Activity
     */
    protected void writeActivity(Activity activity) throws BusinessException{
        // A null activity is skipped, and with it all of its inline tasks and task references.
        if (activity == null) {
            return;
        }

        // An activity is written as a Swimlane. The id it gets from add becomes the fwfElement
        // parent of every task and task reference written at the end of this method.
        org.dom4j.Element activityElement =
                element.addElement("Swimlane");
        String displayName = activity.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = activity.getName();
        }
        //指定活动label
        activityElement.addAttribute("label", displayName);
        //指定活动description
        activityElement.addAttribute("description", activity.getDescription());
        //指定活动Href
        activityElement.addAttribute("href", "");
        //指定活动id
        String myId = this.add(activity.getId());
        // myId is kept in a local variable because the inline tasks and task references below need
        // it as their parent id.
        activityElement.addAttribute("id", myId);

        //指定活动workflowId、name、objectType
        activityElement.addAttribute("workflowId", activity.getId());
        activityElement.addAttribute("name", activity.getName());
        activityElement.addAttribute("objectType", "Activity");

        //指定活动完成策略
        activityElement.addAttribute(
                "completionStrategy", activity.getCompletionStrategy());

        // write workflow listener
       writeEventListeners(
                activity.getEventListeners(), activityElement);

        // write extended attributes
        writeExtendedAttributes(
                activity.getExtendedAttributes(), activityElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                activityElement.addElement("fwfElement").addText("");
        // The style, vertex 3 and parent 1 are the same for every swimlane.
        fwfElementElement.addAttribute(
                "style", "swimlane;fillColor=#0066CC;startSize=28");
        fwfElementElement.addAttribute("vertex", "3");
        fwfElementElement.addAttribute("parent", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置活动的坐标
        String height = (String)activity.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.height");
        // This width string is also handed to the task writers, which parse it as an integer. An
        // activity that has tasks therefore needs a numeric SAVIOR_FLOW.bounds.width entry.
        String width = (String)activity.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.width");
        String y = (String)activity.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.y");
        String x = (String)activity.getExtendedAttributes().get
                ("SAVIOR_FLOW.bounds.x");

        fwfGeometryElement.addAttribute("x", x);
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", height);
        fwfGeometryElement.addAttribute("as", "geometry");

        //该元素包含一个”<mxRectangle>“元素
        org.dom4j.Element mxRectangleElement =
                fwfGeometryElement.addElement("mxRectangle").addText("");

        // alternateBounds keeps the swimlane width but uses a fixed height of 24. After it, inline
        // tasks take rows 1 to n, and the count they return lets the task references continue on
        // the next rows.
        mxRectangleElement.addAttribute("width", width);
        mxRectangleElement.addAttribute("height", "24");
        mxRectangleElement.addAttribute("as", "alternateBounds");

        // write inline tasks
        int count = writeTasks(activity.getInlineTasks(), width, 0, false, myId);

        // write task refs
        writeTaskRefs(activity.getTaskRefs(), width, count, myId);

    }

    /**
     * write activities
     * @param activities Activity array
     */
    protected void writeActivities(List activities)throws BusinessException {
        if (activities == null || activities.size() == 0) {
            return;
        }
        // Activities are written in list order, and each activity's tasks take ids right after the
        // activity's own id.
        Iterator iter = activities.iterator();
        while (iter.hasNext()) {
            Activity activity = (Activity) iter.next();
            writeActivity(activity);
        }
    }

    /**
     * write task
     * @param task    Task
     * @param width 宽度
     * @param x 角标
     */
    protected void writeTask(Task task, String width, int x, boolean rootFlag, String parentId) throws BusinessException{
        // A null task is skipped. writeTasks has already advanced its row counter for it, so its
        // row stays empty.
        if (task == null) {
            return;
        }


        // The width is parsed as a decimal integer and written one larger. A swimlane width of
        // "180" gives tasks a width of "181", and the root call's "10" gives "11". A null or
        // non-numeric width throws NumberFormatException.
        width = String.valueOf(Integer.parseInt(width)+1);

        // The generated id is set in the same chain that creates the element, so the task is
        // recorded in the map under its model id right away.
        org.dom4j.Element taskElement =
                this.element.addElement("Task").addAttribute("id",this.add(task.getId()));

        //指定任务workflowId、name
        taskElement.addAttribute("workflowId", task.getId());
        // The label falls back to the task's name when the display name is null or blank.
        String displayName = task.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = task.getName();
        }
        taskElement.addAttribute("label", displayName);
        taskElement.addAttribute("description", task.getDescription());
        taskElement.addAttribute("href", "");
        taskElement.addAttribute("name", task.getName());


        // The subclass checks run in the order FormTask, ToolTask, SubflowTask. A task of any
        // other class gets no objectType attribute and none of the type-specific attributes.
        if (task instanceof FormTask) {
            // 如果是表单任务

            //指定表单执行者（参与者）
            writePerformer(((FormTask) task).getPerformer(), taskElement);

            //指定表单完成策略
            taskElement.addAttribute(
                    "completionStrategy", ((FormTask) task).getAssignmentStrategy());

            // 指定默认视图
            taskElement.addAttribute(
                    "defaultView", ((FormTask) task).getDefaultView());

            //指定表单的其他属性
            writeForm("editForm",((FormTask) task).getEditForm(), taskElement);
            // Each form is packed into its own attribute, named by the first argument. A null form
            // leaves only that one attribute out.
            writeForm("viewForm",((FormTask) task).getViewForm(), taskElement);
            writeForm("listForm",((FormTask) task).getListForm(), taskElement);

            //指定任务类型
            taskElement.addAttribute("objectType", "FormTask");

            //指定编辑表单的一个自定义类。
            taskElement.addAttribute("editformExClass", "");

        } else if (task instanceof ToolTask) {
            // 如果是工具任务

            writeApplication(((ToolTask) task).getApplication(), taskElement);

            //指定程序应用的一个自定义执行类。
            taskElement.addAttribute("execution", "");


            //指定任务类型
            taskElement.addAttribute("objectType", "ToolTask");


        }else if (task instanceof SubflowTask) {
            // The subflow reference is packed into one subWorkflowProcess attribute. A null
            // subflow leaves it out.
            writeSubWorkflowProcess(
                    ((SubflowTask) task).getSubWorkflowProcess(), taskElement);

            //指定任务类型
            taskElement.addAttribute("objectType", "SubflowTask");


        }

        //指定任务的优先级
        taskElement.addAttribute("priority",
                Integer.toString(task.getPriority()));
        // write  duration
        writeDuration((task.getDuration()), taskElement);

        //指定任务策略
        if(task.getTaskInstanceCreator()!=null &&
                !task.getTaskInstanceCreator().trim().equals(""))
            taskElement.addAttribute(
                "taskInstanceCreator", task.getTaskInstanceCreator());


        // Per-task strategies follow the same non-blank rule as the workflow-level ones. The loop
        // strategy below is handled the same way.
        if(task.getTaskInstanceRunner()!=null &&
                !task.getTaskInstanceRunner().trim().equals(""))
            taskElement.addAttribute(
                "taskInstanceRunner", task.getTaskInstanceRunner());


        if(task.getTaskInstanceCompletionEvaluator()!=null &&
                !task.getTaskInstanceCompletionEvaluator().trim().equals(""))
            taskElement.addAttribute(
                "taskInstanceCompletionEvaluator", task.getTaskInstanceCompletionEvaluator());

        if(task.getLoopStrategy()!=null &&
                !task.getLoopStrategy().trim().equals(""))
            taskElement.addAttribute(
                "loopStrategy", task.getLoopStrategy());

             // write workflow listener
        writeEventListeners(
                      task.getEventListeners(), taskElement);

        // write extended attributes
        writeExtendedAttributes(
                task.getExtendedAttributes(), taskElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                taskElement.addElement("fwfElement").addText("");
        // The style and vertex 1 are the same for every task, whether it is a root task or an
        // inline one.
        fwfElementElement.addAttribute(
                "style", "fillColor=#E6F2FF");
        fwfElementElement.addAttribute("vertex", "1");
        // parentId is "1" for root tasks and the owning swimlane's generated id for inline tasks.
        // That ties each task to its activity even though the Task entry is a sibling of the
        // Swimlane.
        fwfElementElement.addAttribute("parent", parentId);

        // Root tasks are written hidden (visible 0) and activity tasks visible (visible 1), based
        // only on the flag passed in by the caller.
        if(rootFlag){
            fwfElementElement.addAttribute("visible", "0");
        }else{
            fwfElementElement.addAttribute("visible", "1");
        }


        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置任务的坐标
        String y = String.valueOf(30 + ((x - 1) * 21));

        // y is 30 + (x - 1) * 21, where x is the 1-based row from writeTasks. Row 1 gives 30, row
        // 2 gives 51 and row 3 gives 72, which leaves 20-unit-high rows with a 1-unit gap. No x
        // coordinate is written for tasks.
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", "20");
        fwfGeometryElement.addAttribute("as", "geometry");
    }

    /**
     * write tasks
     * @param tasks  tasks to save;
     * @param width 宽度
     * @param count 角标
     */
    protected int writeTasks(List tasks, String width, int count, boolean rootFlag, String parentId)throws BusinessException {
        // With nothing to write, the incoming count is returned unchanged, so task references that
        // follow still start on the next free row.
        if (tasks == null || tasks.size() == 0) {
            return count;
        }
        // count is incremented before each call, so rows start at 1. Entries are cast to Task, and
        // a null entry still uses up a row even though writeTask skips it.
        for (int x = 0; x < tasks.size(); x++) {
            count = count + 1;
            writeTask((Task) tasks.get(x), width, count, rootFlag, parentId);
        }
        // Returns the last row used. For example, a count of 0 and three tasks returns 3.
        return count;
    }

    /**
     * write task ref
     * @param taskRef Task reference
     * @param width 宽度
     * @param count 角标
     */
    protected void writeTaskRef(TaskRef taskRef, String width, int count, String parentId)throws BusinessException {
        // A null reference is skipped, but writeTaskRefs has already advanced its row counter for
        // it.
        if (taskRef == null) {
            return;
        }

        // Uses the same one-larger width rule as writeTask, with the same need for a numeric
        // width.
        width = String.valueOf(Integer.parseInt(width)+1);
        // referenced task
        Task task = taskRef.getReferencedTask();

        // A reference becomes a Task entry like an ordinary task but is recorded under the
        // reference's own id. Transitions aimed at the reference therefore resolve to this entry.
        org.dom4j.Element taskElement =
                this.element.addElement("Task");


        //指定任务id
        taskElement.addAttribute("id", this.add(taskRef.getId()));

        //指定任务workflowId、name、复用Id
        taskElement.addAttribute("workflowId", taskRef.getId());
        // The referenced task supplies the label, the description and the reference attribute, so
        // a reference must have a non-null referenced task or this method throws
        // NullPointerException. The label falls back to the referenced task's name.
        String displayName = task.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = task.getName();
        }

        //指定任务label
        taskElement.addAttribute("label", displayName);
        taskElement.addAttribute("description", task.getDescription());
        taskElement.addAttribute("href", "");
        //指定name、reference
        taskElement.addAttribute("name", taskRef.getName());
        // reference holds the referenced task's model id, not the generated id of any entry.
        taskElement.addAttribute("reference", task.getId());
        //指定任务类型
        taskElement.addAttribute("objectType", "RefTask");

        // write workflow listener
        writeEventListeners(taskRef.getEventListeners(), taskElement);

        // write extended attributes
        writeExtendedAttributes(
                taskRef.getExtendedAttributes(), taskElement);

        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                taskElement.addElement("fwfElement").addText("");
        fwfElementElement.addAttribute(
                "style", "fillColor=#E6F2FF");
        fwfElementElement.addAttribute("vertex", "1");
        fwfElementElement.addAttribute("parent",parentId);
        // References are always written visible, since they only appear inside activities.
        fwfElementElement.addAttribute("visible", "1");

        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        //设置任务复用的坐标
        String y = String.valueOf(30+((count - 1) * 21));

        // Uses the same row formula as writeTask. Two inline tasks followed by one reference give
        // the reference count 3 and y = 72.
        fwfGeometryElement.addAttribute("y", y);
        fwfGeometryElement.addAttribute("width", width);
        fwfGeometryElement.addAttribute("height", "20");
        fwfGeometryElement.addAttribute("as", "geometry");

    }

    /**
     * write task refs
     * @param taskRefs Task reference array
     * @param width 宽度
     * @param count 角标
     */
    protected int writeTaskRefs(List taskRefs, String width, int count, String parentId)throws BusinessException
    {
        // Called after the inline tasks with the row count they returned. An empty list returns
        // that count unchanged.
        if (taskRefs == null || taskRefs.size() == 0) {
            return count;
        }
        for (int x = 0; x < taskRefs.size(); x++) {
            count = count + 1;
            // The row counter is shared with the inline tasks, so references stack below them in
            // the same swimlane.
            writeTaskRef((TaskRef) taskRefs.get(x), width, count, parentId);
        }
        return count;
    }

    /**
     * write transition
     * @param transition Transition
     */
    protected void writeTransition(Transition transition)throws BusinessException {

        // A null transition is skipped before it uses up any id.
        if (transition == null) {
            return;
        }

        // Transitions become Edge entries. They are written only after every node, task and
        // activity, so both endpoints are already in the map.
        org.dom4j.Element transitionElement =
                this.element.addElement("Edge");
        // A blank display name becomes an empty label; unlike nodes, it does not fall back to the
        // name.
        String displayName = transition.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = "";
        }

        //指定转向id
        transitionElement.addAttribute("id", this.add(transition.getId()));

        //指定转向workflowId、label、name、description
        transitionElement.addAttribute("workflowId", transition.getId());
        transitionElement.addAttribute("label", displayName);
        transitionElement.addAttribute("description", transition.getDescription());
        transitionElement.addAttribute("href", "");
        transitionElement.addAttribute("name", transition.getName());
        //指定转向类型
        transitionElement.addAttribute("objectType", "Transition");

        //指定转向的条件表达式
        transitionElement.addAttribute("condition", transition.getCondition());



        // write extended attributes
        writeExtendedAttributes(
                transition.getExtendedAttributes(), transitionElement);


        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                transitionElement.addElement("fwfElement").addText("");

        // edge 1 and parent 1 place the edge on the layer, whatever the endpoints belong to.
        fwfElementElement.addAttribute("edge", "1");
        fwfElementElement.addAttribute("parent", "1");
        //指定源节点和汇节点
        fwfElementElement.addAttribute(
                "source", getWorkflowId(transition.getFromNode().getId()));
        // Both endpoints are translated by getWorkflowId. A node that was not written earlier
        // aborts the whole serialization with BusinessException, and a null from or to node throws
        // NullPointerException.
        fwfElementElement.addAttribute(
                "target", getWorkflowId(transition.getToNode().getId()));
        fwfElementElement.addAttribute("style", "edgeGray");


        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        // Geometry is written as relative and holds no bounds; the only layout data an edge
        // carries is the optional bend point below.
        fwfGeometryElement.addAttribute("relative", "1");
        fwfGeometryElement.addAttribute("as", "geometry");


        // x and y start empty, and the point array is written only when both have been filled by
        // parsing the edge point list.
        String x="";
        String y="";

        // The edge point list is read as a String from the extended attributes map, which has to
        // be non-null here.
        String edgePointList = (String)transition.getExtendedAttributes().get
                ("SAVIOR_FLOW.edgePointList");
        if( edgePointList!=null && !"".equals(edgePointList)){
            // Keeps the text from the second character up to the first ")". Both "(120,45)" and
            // "(120,45)(200,60)" become "120,45", so only the first point is kept. A value with no
            // ")" makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            edgePointList = edgePointList.substring(1, edgePointList.indexOf(")"));

            String[] values = edgePointList.split(",");

            // Exactly two parts are required: "(1,2,3)" gives three parts, and no point is
            // written. Parts are not trimmed, so "(120, 45)" writes y as " 45".
            if(values.length == 2){
                x = values[0];
                y = values[1];
            }
        }

        if(x!=null && !"".equals(x) && y!=null && !"".equals(y)){
            // The single bend point is written as one mxPoint inside an Array marked as points.
            org.dom4j.Element arrayElement = fwfGeometryElement.addElement("Array").addText("");
                arrayElement.addAttribute("as", "points");

                org.dom4j.Element mxPointElement =arrayElement.addElement("mxPoint").addText("");
                mxPointElement.addAttribute("x", x);
                mxPointElement.addAttribute("y", y);
        }
    }

    /**
     * write transitions
     * @param transitions Transition array
     */
    protected void writeTransitions(List transitions)throws BusinessException {
        if (transitions == null || transitions.size() == 0) {
            return;
        }

        Iterator iter = transitions.iterator();
        while (iter.hasNext()) {
            Transition transition = (Transition) iter.next();
            writeTransition(transition);
        }
    }

    /**
     * write loop
     * @param loop Loop
     */
    protected void writeLoop(Loop loop)throws BusinessException {
        // A null loop is skipped and uses up no id.
        if (loop == null) {
            return;
        }

        // Loops are written exactly like transitions, apart from objectType Loop and the loopGray
        // style. They are written after all transitions, so they take the highest ids.
        org.dom4j.Element loopElement =
                this.element.addElement("Edge");
        String displayName = loop.getDisplayName();
        if (displayName == null || "".equals(displayName.trim())) {
            displayName = "";
        }

        //指定补偿环id
        loopElement.addAttribute("id", this.add(loop.getId()));


        //指定补偿环workflowId，label、name、description
        loopElement.addAttribute("workflowId", loop.getId());
        loopElement.addAttribute("label", displayName);
        loopElement.addAttribute("description", loop.getDescription());
        loopElement.addAttribute("href", "");
        loopElement.addAttribute("name", loop.getName());
        //指定补偿环类型
        loopElement.addAttribute("objectType", "Loop");

        //指定补偿环的条件表达式
        loopElement.addAttribute("condition", loop.getCondition());


        // write extended attributes
        writeExtendedAttributes(
                loop.getExtendedAttributes(), loopElement);



        //该元素包含一个”<fwfElement>“元素
        org.dom4j.Element fwfElementElement =
                loopElement.addElement("fwfElement").addText("");

        fwfElementElement.addAttribute("edge", "1");
        fwfElementElement.addAttribute("parent", "1");
        //指定源节点和汇节点
        fwfElementElement.addAttribute(
                "source", getWorkflowId(loop.getFromNode().getId()));
        // Uses the same endpoint rules as transitions: both nodes must already be in the map, or
        // BusinessException stops the whole pass.
        fwfElementElement.addAttribute(
                "target", getWorkflowId(loop.getToNode().getId()));
        fwfElementElement.addAttribute("style", "loopGray");


        //该元素包含一个”<fwfGeometry>“元素
        org.dom4j.Element fwfGeometryElement =
                fwfElementElement.addElement("fwfGeometry").addText("");

        fwfGeometryElement.addAttribute("relative", "1");
        fwfGeometryElement.addAttribute("as", "geometry");


        String x="";
        String y="";

        String edgePointList = (String)loop.getExtendedAttributes().get
                ("SAVIOR_FLOW.edgePointList");
        if( edgePointList!=null && !"".equals(edgePointList)){
            // Parsed the same way as a transition's list. Only the first point survives, and a
            // missing ")" throws StringIndexOutOfBoundsException.
            edgePointList = edgePointList.substring(1,edgePointList.indexOf(")"));

            String[] values = edgePointList.split(",");

            // As with transitions, a bend point is written only when the first point splits into
            // exactly two untrimmed parts.
            if(values.length == 2){
                x = values[0];
                y = values[1];
            }
        }

        if(x!=null && !"".equals(x) && y!=null && !"".equals(y)){
            org.dom4j.Element arrayElement = fwfGeometryElement.addElement("Array").addText("");
            arrayElement.addAttribute("as", "points");

            org.dom4j.Element mxPointElement =arrayElement.addElement("mxPoint").addText("");
            mxPointElement.addAttribute("x", x);
            mxPointElement.addAttribute("y", y);
        }


    }

    /**
     * write loops
     * @param loops Loop array
     */
    protected void writeLoops(List loops)throws BusinessException {
        if (loops == null || loops.size() == 0) {
            return;
        }

        Iterator iter = loops.iterator();
        while (iter.hasNext()) {
            Loop loop = (Loop) iter.next();
            writeLoop(loop);
        }
    }

    /**
     * write performer
     * @param participant Participant
     * @param parent Parent Element
     */
    protected void writePerformer(Participant participant, Element parent)throws BusinessException {
        // A null participant leaves the performer attribute off the task.
        if (participant == null) {
            return;
        }
        // Null parts become empty strings, so the packed value always has four fields in a fixed
        // order.
        String name =  participant.getName();
        if (name == null) {
            name = "";
        }
        String displayName = participant.getDisplayName();
        if (displayName == null) {
            displayName = "";
        }
        String description =  participant.getDescription();
        if (description == null) {
            description = "";
        }
        String assignmentHandler =  participant.getAssignmentHandler();
        if (assignmentHandler == null) {
            assignmentHandler = "";
        }


        // The four fields are joined by "|~~|" with a trailing separator. For example, name
        // "clerk", display name "Clerk", no description and handler "h" give
        // "clerk|~~|Clerk|~~||~~|h|~~|".
        String performer = (name + "|~~|" + displayName +
        "|~~|"  + description + "|~~|" +
        assignmentHandler + "|~~|" );


        parent.addAttribute("performer", performer);
    }

    /**
     * write form
     * @param form Form
     * @param parent Parent Element
     */
    protected void writeForm(String formName, Form form, Element parent)throws BusinessException {
        // A null form writes nothing under that form's attribute name.
        if (form == null) {
            return;
        }
        String name =  form.getName();
        if (name == null) {
            name = "";
        }
        String displayName = form.getDisplayName();
        if (displayName == null) {
            displayName = "";
        }
        String description =  form.getDescription();
        if (description == null) {
            description = "";
        }
        String uri =  form.getUri();
        if (uri == null) {
            uri = "";
        }

        // Uses the same four-field packing as writePerformer, with the URI as the fourth field.
        // For example, name "edit", an empty display name and description, and URI "a.jsp" give
        // "edit|~~||~~||~~|a.jsp|~~|".
        String formValue = (name + "|~~|" + displayName +
                "|~~|"  + description + "|~~|" +
                uri + "|~~|" );

        parent.addAttribute(formName, formValue);
    }

    /**
     * write program application
     * @param application Program application
     * @param parent Parent Element
     */
    protected void writeApplication(Application application, Element parent)throws BusinessException {
        if (application == null) {
            return;
        }
        // A null application is handled before this point, so only the individual null fields need
        // empty-string defaults.
        String name =  application.getName();
        if (name == null) {
            name = "";
        }
        String displayName = application.getDisplayName();
        if (displayName == null) {
            displayName = "";
        }
        String description =  application.getDescription();
        if (description == null) {
            description = "";
        }
        String handler = application.getHandler();
        if (handler == null) {
            handler = "";
        }

        // The four fields are packed like the performer, with the handler as the fourth field, and
        // stored in the application attribute.
        String applicationValue = (name + "|~~|" + displayName +
                "|~~|"  + description + "|~~|" +
                handler + "|~~|" );

        parent.addAttribute("application", applicationValue);
    }

    /**
     * write sub workflow process
     * @param subWorkflowProcess subWorkflow process
     * @param parent Parent Element
     */
    protected void writeSubWorkflowProcess(SubWorkflowProcess subWorkflowProcess, Element parent)throws BusinessException {
        if (subWorkflowProcess == null) {
            return;
        }
        String name =  subWorkflowProcess.getName();
        if (name == null) {
            name = "";
        }
        String displayName = subWorkflowProcess.getDisplayName();
        if (displayName == null) {
            displayName = "";
        }
        String description =  subWorkflowProcess.getDescription();
        if (description == null) {
            description = "";
        }
        String workflowProcessId =  subWorkflowProcess.getWorkflowProcessId();
        if (workflowProcessId == null) {
            workflowProcessId = "";
        }

        // The four fields are packed the same way, with the referenced workflow process id as the
        // fourth field.
        String subWorkflowProcessValue = (name + "|~~|" + displayName +
                "|~~|"  + description + "|~~|" +
                workflowProcessId + "|~~|" );

        parent.addAttribute("subWorkflowProcess", subWorkflowProcessValue);
    }


    /**
     * write duration
     * @param duration  Duration
     */
    protected void writeDuration(Duration duration, Element parent)throws BusinessException {
        if (duration == null) {
            return;
        }
        // Packs the value, unit and business-time flag in that order. For example, 3, "DAY" and
        // true give "3|~~|DAY|~~|true|~~|"; the value is written as a decimal integer and the flag
        // as true or false.
        String value =  Integer.toString(duration.getValue());
        if (value == null) {
            value = "";
        }
        String unit = duration.getUnit();
        if (unit == null) {
            unit = "";
        }
        String isBusinessTime =  Boolean.toString(duration.isBusinessTime());
        if (isBusinessTime == null) {
            isBusinessTime = "";
        }

        String durationValue = (value + "|~~|" +
                unit + "|~~|"  +
                isBusinessTime + "|~~|" );

        parent.addAttribute("duration", durationValue);
    }

    /**
     * write workflow listener
     * @param eventListeners WorkflowListener array
     */
    protected void writeEventListeners(List eventListeners, Element parent)
    throws BusinessException {
        // A null or empty list leaves the eventListeners attribute off the element.
        if (eventListeners == null || eventListeners.size() == 0) {
            return;
        }


        EventListener eventListener = null;
        String eventListenersValue = "";
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListener = (EventListener) eventListeners.get(i);

            // Class names are joined in list order, each followed by "|~~|". Listeners "a.B" and
            // "c.D" give "a.B|~~|c.D|~~|". Each entry is cast to EventListener.
            eventListenersValue = eventListenersValue + eventListener.getClassName()
            + "|~~|" ;


        }

        // All listeners of one owner share this single attribute.
        parent.addAttribute("eventListeners", eventListenersValue);
    }

    /**
     * write extended attributes
     * @param extendedAttributes Extended attributes
     */
    protected void writeExtendedAttributes(Map extendedAttributes, Element parent)
    throws BusinessException {

        // A null or empty map writes no attribute at all.
        if (extendedAttributes == null || extendedAttributes.size() == 0) {
            return;
        }

        String extendedAttributesValue = "";
        // Entries are written in the map's iteration order, so the order of the packed value
        // depends on the map implementation the model uses.
        Iterator keys = extendedAttributes.keySet().iterator();
        Object key,value;
        while (keys.hasNext()) {
            key = keys.next();
            value = extendedAttributes.get(key);
            String keyValue = key.toString();
            String valueValue = "";
            // A null value is written as an empty string, while the key still appears.
            if (value != null) {
                valueValue = value.toString();
            }

            // 坐标、大小和变迁点信息不写入扩展属性
            if ("SAVIOR_FLOW.bounds.x".equals(key) ||
                    "SAVIOR_FLOW.bounds.y".equals(key) ||
                    "SAVIOR_FLOW.bounds.width".equals(key) ||
                    "SAVIOR_FLOW.bounds.height".equals(key) ||
                    "SAVIOR_FLOW.edgePointList".equals(key)
                    ) {
            }else{
                // Every key other than the four bounds keys and the edge point list is added as
                // key, value and a "|~~~~|" entry terminator. For example, {"color": "red"} gives
                // "color|~~|red|~~||~~~~|". The layout keys are matched by String equality, so
                // they are left out only when the key is a String.
                extendedAttributesValue = extendedAttributesValue + keyValue
                        + "|~~|"  + valueValue
                        + "|~~|" + "|~~~~|";
            }
        }


        // When every entry is a layout key, the attribute is still written but with an empty
        // value. Only a null or empty map writes no attribute.
        parent.addAttribute("extendedAttributes", extendedAttributesValue);
    }


    @Override
    public final String toString() {
        // Changes the document's declared encoding to UTF-8 before serializing, and the change
        // stays on the document. document is null until toFXml has run, so calling this first
        // throws NullPointerException.
        document.setXMLEncoding("UTF-8");
        return document.asXML();
    }
}
