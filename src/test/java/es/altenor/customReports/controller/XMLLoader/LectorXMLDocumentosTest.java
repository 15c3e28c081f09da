/*
 * Reads the three example data files with LectorXMLDocumentos and checks document counts, the list
 * identifier, field values and descriptions in headers, bodies and reverses, and each file's
 * catalogues of available fields and body types. Document, header, body and reverse indices start
 * at 0. Asking for a document past the end returns null instead of throwing.
 */
package es.altenor.customReports.controller.XMLLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.altenor.customReports.model.XMLLoader.InfoDocumento;

import org.junit.Test;

public class LectorXMLDocumentosTest {

	@Test
	public void cargaLasEtiquetasDelEjemplo() throws Exception {
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/etiquetas.xml");
		assertEquals(3, lector.getNumDocumentos());
		assertEquals("envio", lector.getIdentificadorListaDocumentos());
		InfoDocumento segundo = lector.getInformacionDocumento(1);
		assertEquals("Luis Martín Ruiz", segundo.getCabecera(0).getCampos().get("nombre").getValor());
		assertEquals("Dirección", segundo.getCabecera(0).getCampos().get("direccion").getDescripcion());
		assertEquals("Lámpara", segundo.getCuerpo(0).getCampos().get("articulo").getValor());
		// Field keys are compared in the order of the key set's string form, which follows their
		// first appearance in the file.
		assertEquals("[nombre, direccion, poblacion, codigo, fecha]",
				lector.getCamposDisponiblesCabecerasDocumento().keySet().toString());
		assertNull(lector.getInformacionDocumento(3));
	}

	@Test
	public void cargaCuerposConTipoYReversoDelDocumento() throws Exception {
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/documento.xml");
		assertEquals(2, lector.getNumDocumentos());
		InfoDocumento primero = lector.getInformacionDocumento(0);
		assertEquals(3, primero.getListaCuerpos().size());
		assertEquals("Martillo de carpintero", primero.getCuerpo(1).getCampos().get("concepto").getValor());
		assertEquals("Observaciones", primero.getCuerpo(2).getTipoCuerpo());
		// The body's type is also stored on each of its fields.
		assertEquals("Observaciones", primero.getCuerpo(2).getCampos().get("nota").getTipoCuerpo());
		assertEquals("Pago a 30 días", primero.getReverso(0).getCampos().get("condiciones").getValor());
		// Each document carries its own reverse, so the two documents' values differ.
		assertEquals("Pago al contado",
				lector.getInformacionDocumento(1).getReverso(0).getCampos().get("condiciones").getValor());
		// One unnamed (main) body type for the whole file, plus each named body.
		assertEquals(3, lector.getListaGlobalTiposCuerpoDocumentos().size());
		// Fields of the unnamed body type are filed under "Principal".
		assertEquals("[concepto, cantidad, importe]",
				lector.getCamposPorTipoCuerpo().get("Principal").keySet().toString());
		assertEquals("[nota]", lector.getCamposPorTipoCuerpo().get("Observaciones").keySet().toString());
	}

	@Test
	public void cargaLasLineasDelTicket() throws Exception {
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/ticket.xml");
		assertEquals(2, lector.getNumDocumentos());
		assertEquals(2, lector.getInformacionDocumento(0).getListaCuerpos().size());
		assertEquals("Croissant", lector.getInformacionDocumento(0).getCuerpo(1).getCampos().get("producto").getValor());
		// The first ticket has two body lines and the second has one.
		assertEquals(1, lector.getInformacionDocumento(1).getListaCuerpos().size());
		assertEquals("T-0002", lector.getInformacionDocumento(1).getCabecera(0).getCampos().get("numero").getValor());
	}
}
