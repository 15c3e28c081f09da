package es.altenor.customReports.model.XMLLoader;

/**
 * One field of a label or document block: its identifier, description, value and, in a body, the
 * body type that it belongs to.
 */
public class CamposEtiquetaOBloqueDocumento {
	private String identificador = null;
	private String descripcion = null;
	private String valor = null;
	private String tipoCuerpo = null;

	public CamposEtiquetaOBloqueDocumento(String identificador, String descripcion, String valor) {
		this.identificador = identificador;
		this.descripcion = descripcion;
		this.valor = valor;
	}

	public String getIdentificador() {
		return identificador;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getValor() {
		return valor;
	}

	public void setTipoCuerpo(String tipoCuerpo) {
		this.tipoCuerpo = tipoCuerpo;
	}

	public String getTipoCuerpo() {
		return tipoCuerpo;
	}
}
