/*
 * The designer's script, loaded by the f:head tag (FHeadTag). It holds the classes that the tags
 * f:editor, f:model and f:monitor start: each fills its iframe with a plain page that posts the
 * designer's form fields (frameControlSubmitFunction and the bean's fields) to its servlet and
 * shows the JSON reply's message or error.
 */
(function () {
	// While this script runs, it is the last script of the page; the servlets sit beside /designer.
	var scripts = document.getElementsByTagName('script');
	var src = scripts[scripts.length - 1].src;
	var root = src.substring(0, src.indexOf('/designer/editors/js/Header.js'));

	function post(servlet, fields, done) {
		var body = [];
		for (var name in fields) {
			body.push(encodeURIComponent(name) + '=' + encodeURIComponent(fields[name] || ''));
		}
		var xhr = new XMLHttpRequest();
		xhr.open('POST', root + '/' + servlet, true);
		xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
		xhr.onload = function () {
			done(JSON.parse(xhr.responseText));
		};
		xhr.send(body.join('&'));
	}

	// Writes a plain page into the iframe and returns its document.
	function page(iframeId, html) {
		var doc = document.getElementById(iframeId).contentWindow.document;
		doc.open();
		doc.write('<!DOCTYPE html><html><head><meta charset="UTF-8"></head>'
				+ '<body style="font-family:sans-serif;font-size:13px">' + html
				+ '<div id="message"></div></body></html>');
		doc.close();
		return doc;
	}

	// Shows the reply's error or message; true when the reply is no error.
	function show(doc, reply) {
		var failed = reply.frameControlIsError === '1';
		var message = doc.getElementById('message');
		message.style.color = failed ? 'red' : 'green';
		message.textContent = failed ? reply.frameControlErrorMessage : reply.frameControlBackMessage;
		return !failed;
	}

	function given(value) {
		return value && value !== 'null' ? value : '';
	}

	var XML_AREA = '<textarea id="frameXml" style="width:98%;height:70vh"';

	window.SaviorWorkFlowEditor = function (iframeId) {
		this.iframeId = iframeId;
		this.defId = '';
	};
	SaviorWorkFlowEditor.prototype.initDefId = function (defId) {
		this.defId = given(defId);
	};
	SaviorWorkFlowEditor.prototype.init = function () {
		var self = this;
		var functions = ['saveAjax', 'validateAjax', 'deleteAjax', 'getXmlAjax', 'setXmlAjax', 'createTablesAjax'];
		var buttons = '';
		for (var i = 0; i < functions.length; i++) {
			buttons += '<button id="' + functions[i] + '">' + functions[i] + '</button> ';
		}
		this.doc = page(this.iframeId, '<div>id: <span id="defId"></span></div>' + XML_AREA + '></textarea><div>'
				+ buttons + '</div>');
		for (var j = 0; j < functions.length; j++) {
			this.doc.getElementById(functions[j]).onclick = function () {
				self.submit(this.id);
			};
		}
		this.doc.getElementById('defId').textContent = this.defId;
		if (this.defId) {
			this.submit('loadAjax');
		}
	};
	SaviorWorkFlowEditor.prototype.submit = function (name) {
		var self = this;
		var area = this.doc.getElementById('frameXml');
		post('WorkflowEditorServlet', { frameControlSubmitFunction: name, id: this.defId, frameXml: area.value },
				function (reply) {
					if (show(self.doc, reply)) {
						area.value = reply.frameXml;
						self.defId = name === 'deleteAjax' && reply.frameControlBackMessage ? '' : reply.id;
						self.doc.getElementById('defId').textContent = self.defId;
					}
				});
	};

	window.SaviorWorkFlowModel = function (iframeId) {
		this.iframeId = iframeId;
		this.defId = '';
	};
	SaviorWorkFlowModel.prototype.initDefId = SaviorWorkFlowEditor.prototype.initDefId;
	SaviorWorkFlowModel.prototype.init = function () {
		var doc = page(this.iframeId, XML_AREA + ' readonly></textarea>');
		post('WorkflowModelServlet', { frameControlSubmitFunction: 'loadModelAjax', id: this.defId }, function (reply) {
			if (show(doc, reply)) {
				doc.getElementById('frameXml').value = reply.frameXml;
			}
		});
	};

	window.SaviorWorkFlowMonitor = function (iframeId) {
		this.iframeId = iframeId;
		this.processInstanceId = '';
		this.dblClickMethod = '';
	};
	SaviorWorkFlowMonitor.prototype.initProcessInstanceId = function (processInstanceId) {
		this.processInstanceId = given(processInstanceId);
	};
	SaviorWorkFlowMonitor.prototype.initDblClickMethod = function (dblClickMethod) {
		this.dblClickMethod = given(dblClickMethod);
	};
	SaviorWorkFlowMonitor.prototype.init = function () {
		var self = this;
		this.doc = page(this.iframeId, '<div><button id="back">&lt;</button> step <span id="step"></span> / '
				+ '<span id="total"></span> <button id="forward">&gt;</button></div><ul id="tasks"></ul>'
				+ XML_AREA + ' readonly></textarea>');
		this.doc.getElementById('back').onclick = function () {
			self.step(-1);
		};
		this.doc.getElementById('forward').onclick = function () {
			self.step(1);
		};
		post('WorkflowShowServlet', { frameControlSubmitFunction: 'showFirstAjax',
			processInstanceId: this.processInstanceId }, function (reply) {
			self.total = parseInt(reply.totleStep, 10) || 0;
			self.render(reply);
		});
	};
	SaviorWorkFlowMonitor.prototype.step = function (delta) {
		var self = this;
		var step = this.current + delta;
		if (step < 1 || step > this.total) {
			return;
		}
		post('WorkflowShowServlet', { frameControlSubmitFunction: 'showStepAjax',
			processInstanceId: this.processInstanceId, tempStep: String(step) }, function (reply) {
			self.render(reply);
		});
	};
	SaviorWorkFlowMonitor.prototype.render = function (reply) {
		var self = this;
		var doc = this.doc;
		if (!show(doc, reply)) {
			return;
		}
		this.current = parseInt(reply.tempStep, 10) || 0;
		doc.getElementById('step').textContent = this.current;
		doc.getElementById('total').textContent = this.total;
		doc.getElementById('frameXml').value = reply.frameXml;
		var list = doc.getElementById('tasks');
		list.innerHTML = '';
		if (!reply.frameXml) {
			return;
		}
		var tasks = new DOMParser().parseFromString(reply.frameXml, 'application/xml').getElementsByTagName('Task');
		for (var i = 0; i < tasks.length; i++) {
			var item = doc.createElement('li');
			var label = tasks[i].getAttribute('label').replace(/<[^>]*>/g, '').replace(/&nbsp;/g, ' ');
			item.textContent = label + ' (' + (tasks[i].getAttribute('state') || '') + ')';
			item.setAttribute('data-task-instance-id', tasks[i].getAttribute('taskInstanceId') || '');
			item.ondblclick = function () {
				if (self.dblClickMethod && window[self.dblClickMethod]) {
					window[self.dblClickMethod](this.getAttribute('data-task-instance-id'));
				}
			};
			list.appendChild(item);
		}
	};
})();
