package es.altenor.customReports.model;

import es.altenor.customReports.Parametrizador;

/**
 * Block field for documents that adds a page range to print in and a flag to keep the field from
 * repeating.
 */
public class CamposBloqueDocumentoImprimir extends CamposAImprimir 
{
	//Variable que indica entre que paginas queremos imprimir el bloque para el caso de documentos
	private String strZonaImpresion;
	
	//Variable booleana la cual indica que el campo no debe repetirse cuando se produzca un salto de pagina ni cuando entre dentro del area de terminacion
	private Boolean bNoRepetir = false;	
	
	public CamposBloqueDocumentoImprimir(String strIdentificador ,Parametrizador.TipoDocumento tipoDocumento) 
	{
		super(strIdentificador, tipoDocumento);
		// New blocks print on every page unless a zone is set later.
		setZonaImpresion("Imprimir en todas las paginas");
	}
	
	/**
	 * Built from a plain field, so the zone resets to all pages and the no-repeat flag stays
	 * false.
	 */
	public CamposBloqueDocumentoImprimir(CamposAImprimir camposBloque) 
	{
		super(camposBloque);
		setZonaImpresion("Imprimir en todas las paginas");
	}	
	
	/**
	 * Copies the zone and no-repeat flag from the source block instead of taking the defaults.
	 */
	public CamposBloqueDocumentoImprimir(CamposBloqueDocumentoImprimir camposBloque)
	{
		super(camposBloque);
		
		this.strZonaImpresion = new String(camposBloque.strZonaImpresion);
		this.bNoRepetir = new Boolean(camposBloque.bNoRepetir.booleanValue()).booleanValue();
	}

	@Override
	public void setTipoCampo(String strTipoBloque)
	{
		super.setTipoCampo(strTipoBloque);
	}
	
	public void setZonaImpresion(String strZonaImpresion)
	{		
		this.strZonaImpresion = strZonaImpresion;
	}
	
	public String getZonaImpresion()
	{		
		return strZonaImpresion;
	}
	
	public boolean getNoRepetir()
	{		
		return bNoRepetir;
	}

	public void setNoRepetir(boolean bNorepetir)
	{		
		this.bNoRepetir = bNorepetir;
	}
}
