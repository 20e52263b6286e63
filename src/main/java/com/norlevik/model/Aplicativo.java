package com.norlevik.model;

/**
 * One app entry: image name, display name, description and market link, plus installed and header
 * flags.
 */
public class Aplicativo {

    private String imageName;
    private String name;
    private String descricao;
    private String linkMarket;
    private boolean installed;
    private boolean header;

    /**
     * @param imageName
     * @param name
     * @param descricao
     * @param linkMarket
     */

    public Aplicativo(String imageName, String name, String descricao, String linkMarket) {
        // This constructor leaves installed and header false, the Java default for boolean fields.
        super();
        this.imageName = imageName;
        this.name = name;
        this.descricao = descricao;
        this.linkMarket = linkMarket;
    }

    /**
     * @param imageName
     * @param name
     * @param descricao
     * @param linkMarket
     * @param installed
     * @param header
     */

    public Aplicativo(String imageName, String name, String descricao, String linkMarket, boolean installed, boolean header) {

        // Sets every field, including both flags.
        super();
        this.imageName = imageName;
        this.name = name;
        this.descricao = descricao;
        this.linkMarket = linkMarket;
        this.installed = installed;
        this.header = header;

    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * @return the name
     */

    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the descricao
     */

    public String getDescricao() {
        return descricao;
    }

    /**
     * @param descricao
     *            the descricao to set
     */

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * @return the linkMarket
     */

    public String getLinkMarket() {
        return linkMarket;
    }

    /**
     * @param linkMarket
     *            the linkMarket to set
     */

    public void setLinkMarket(String linkMarket) {
        this.linkMarket = linkMarket;
    }

    /**
     * Only false by default. Changed through the six-argument constructor or setInstalled.
     */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Only false by default. Changed through the six-argument constructor or setHeader.
     */
    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
