package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.EditorOptionsActions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Stand-in for the maker's widgets library, which no registry serves: a composite holding a tool
 * bar of editor buttons.
 */
public class EditorOptions extends Composite {

	private final ToolBar barra;

	public EditorOptions(Composite padre, int estilo) {
		super(padre, estilo);
		setLayout(new FillLayout());
		barra = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
	}

	public ToolItem addToolBarItem(Image imagen, String toolTip, EditorOptionsActions accion, Listener listener) {
		ToolItem item = new ToolItem(barra, SWT.PUSH);
		item.setImage(imagen);
		item.setToolTipText(toolTip);
		item.setData(accion);
		item.addListener(SWT.Selection, listener);
		return item;
	}
}
