/*
 * Generates a label preview PDF from a template resource and the example label data, then reads
 * the raw content streams to find where each text string is drawn. The tests check placement on
 * the template's own paper, in landscape on a larger sheet, and the page size taken from the
 * template. previsualizar prepares the template and the connector's static paths, runs
 * generarPdfEtiquetas and requires exactly one registered PDF. textos turns that PDF's text
 * operators into positions.
 */
package es.altenor.customReports.controller.PDFPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;
import es.altenor.customReports.model.PlantillaEtiquetas;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFPrevisualizacionEtiquetasTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** Writes the preview of the test template (on other paper, turned if asked, when given) and gives its only PDF. */
	private File previsualizar(boolean apaisado, float anchoCM, float altoCM) throws Exception {
		File plantilla = new File(carpeta.getRoot(), "plantilla.xml");
		Files.copy(getClass().getResourceAsStream("/es/altenor/customReports/view/plantillaEtiquetasTest.xml"), plantilla.toPath());
		// Only a positive width triggers the paper change. The template is then loaded, changed
		// and saved with grabarXML(null), and the generation afterwards reads the same path, so
		// the save is expected to overwrite that file.
		if (anchoCM > 0) {
			PlantillaEtiquetas otra = new PlantillaEtiquetas(plantilla.getPath());
			otra.cargarXML();
			otra.setModoApaisado(apaisado);
			otra.setAnchoPaginaCM(anchoCM);
			otra.setAltoPaginaCM(altoCM);
			otra.grabarXML(null);
		}
		File pdfs = carpeta.newFolder("tmpPDF");
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserHomePath(carpeta.getRoot().getPath() + File.separator);
		ConectorCustomReports.setUserPDFsTmpPath(pdfs.getPath() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmpLabels").getPath() + File.separator);

		// The connector paths must be set before this call, because the PDF and its temporary
		// label files go to the folders configured there.
		PDFPrevisualizacionEtiquetas.generarPdfEtiquetas(plantilla.getPath(), new LectorXMLDocumentos("examples/etiquetas.xml"));

		File[] escritos = pdfs.listFiles();
		assertEquals(1, escritos.length);
		// The registry must map the written file's name back to the exact path where it was
		// written.
		assertEquals(escritos[0].getPath(), RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente(escritos[0].getName()));
		return escritos[0];
	}

	/** Text placed in the PDF: each string with the x, y of its Tm, in points from the bottom left. */
	private static Map<String, float[]> textos(File fichero) throws Exception {
		PdfReader pdf = new PdfReader(fichero.getPath());
		assertEquals(1, pdf.getNumberOfPages());
		StringBuilder contenido = new StringBuilder();
		// All stream objects in the cross-reference table, from object 1 on, are concatenated.
		// getStreamBytes returns them decoded, and ISO-8859-1 maps each byte to one character, so
		// the operators can be matched as text.
		for (int i = 1; i < pdf.getXrefSize(); i++) {
			PdfObject objeto = pdf.getPdfObject(i);
			if (objeto instanceof PRStream)
				contenido.append(new String(PdfReader.getStreamBytes((PRStream) objeto), "ISO-8859-1"));
		}
		// A field name that was never replaced by its value would show up here in the raw streams.
		assertFalse(contenido.toString().contains("telefono"));
		Map<String, float[]> textos = new LinkedHashMap<String, float[]>();
		// The pattern matches a BT block with a Tf font, a six-number Tm matrix whose last two
		// numbers are the x and y translation, a Tc and one literal string shown with Tj. For
		// example, "BT /F1 10 Tf 1 0 0 1 34 700 Tm 0 Tc (Ana)Tj" yields Ana → [34, 700].
		Matcher texto = Pattern.compile("BT\\s+/\\S+ \\S+ Tf\\s+\\S+ \\S+ \\S+ \\S+ (\\S+) (\\S+) Tm\\s+\\S+ Tc\\s+\\((.*?)\\)Tj").matcher(contenido);
		// The LinkedHashMap keeps strings in drawing order. A string drawn twice keeps only its
		// last position.
		while (texto.find())
			textos.put(texto.group(3), new float[] { Float.parseFloat(texto.group(1)), Float.parseFloat(texto.group(2)) });
		return textos;
	}

	@Test
	public void escribeCadaEtiquetaEnSuSitioLaRegistraYLaAbre() throws Exception {
		Map<String, float[]> textos = textos(previsualizar(false, 0, 0));
		// Left page margin 1 cm plus label margin 0.2 cm is 34 points; the second column starts
		// 9.5 cm (269 points) further; the second row one label height of 8.9 cm (252 points) down.
		float[] ana = textos.get("Ana García López");
		float[] luis = textos.get("Luis Martín Ruiz");
		float[] marta = textos.get("Marta Sanz Gil");
		assertEquals(34, ana[0], 1);
		assertEquals(34 + 269, luis[0], 1);
		// Labels in the same row share y within half a point.
		assertEquals(ana[1], luis[1], 0.5);
		assertEquals(34, marta[0], 1);
		// 8.9 cm × 72 / 2.54 = 252.28 points, which gives 252.3. The 1.5-point tolerance allows
		// for rounding in the layout.
		assertEquals(ana[1] - 252.3, marta[1], 1.5);
		// The codes of the first and third records must appear as drawn text.
		assertTrue(textos.toString(), textos.containsKey("ENV0001") && textos.containsKey("ENV0003"));
		// A field that the record does not have prints as empty text.
		assertTrue(textos.toString(), textos.containsKey("Tel:"));
	}

	@Test
	public void enApaisadoLasEtiquetasGiradasCabenEnLaPagina() throws Exception {
		// The bounds are 21 × 29.7 cm in points (595 × 842). Every name must land strictly inside
		// them, with both coordinates positive.
		Map<String, float[]> textos = textos(previsualizar(true, 29.7f, 21f));
		for (String nombre : new String[] { "Ana García López", "Luis Martín Ruiz", "Marta Sanz Gil" }) {
			float[] sitio = textos.get(nombre);
			assertTrue(nombre, sitio[0] > 0 && sitio[0] < 595 && sitio[1] > 0 && sitio[1] < 842);
		}
	}

	@Test
	public void laPaginaTieneElPapelDeLaPlantilla() throws Exception {
		// A5: 14.8 x 21 cm are 419 x 595 points.
		Rectangle pagina = new PdfReader(previsualizar(false, 14.8f, 21f).getPath()).getPageSize(1);
		assertEquals(419, pagina.getWidth(), 1);
		assertEquals(595, pagina.getHeight(), 1);
	}
}
