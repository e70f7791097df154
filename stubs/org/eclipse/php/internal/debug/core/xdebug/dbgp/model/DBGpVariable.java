// Stand-in for PDT's XDebug variable, its own value: the text of a DBGp property node; PDT is served by no registry here.
package org.eclipse.php.internal.debug.core.xdebug.dbgp.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DBGpVariable extends DebugElement implements IVariable, IValue {
	private final Element property;
	private final String name;

	public DBGpVariable(DBGpTarget target, Node property, String name) {
		super(target);
		this.property = (Element) property;
		this.name = name;
	}

	@Override
	public IValue getValue() {
		return this;
	}

	@Override
	public String getValueString() {
		String text = property.getTextContent().trim();
		if ("base64".equals(property.getAttribute("encoding"))) {
			return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
		}
		return text;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getReferenceTypeName() {
		return property.getAttribute("type");
	}

	@Override
	public String getModelIdentifier() {
		return getDebugTarget().getModelIdentifier();
	}

	@Override
	public boolean hasValueChanged() {
		return false;
	}

	@Override
	public boolean isAllocated() {
		return true;
	}

	@Override
	public IVariable[] getVariables() {
		return new IVariable[0];
	}

	@Override
	public boolean hasVariables() {
		return false;
	}

	@Override
	public void setValue(String expression) throws DebugException {
		notSupported("read only", null);
	}

	@Override
	public void setValue(IValue value) throws DebugException {
		notSupported("read only", null);
	}

	@Override
	public boolean supportsValueModification() {
		return false;
	}

	@Override
	public boolean verifyValue(String expression) {
		return false;
	}

	@Override
	public boolean verifyValue(IValue value) {
		return false;
	}
}
