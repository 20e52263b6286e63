/*
 * Holds the int values for one tutorial slide (image, background image, linear background, title
 * and description) and a flag for the first screen. Each constructor fills a different subset, and
 * fields it skips stay 0 or false. Being Serializable, an instance can be passed on as serialized
 * data.
 */
package com.norlevik.model;

import java.io.Serializable;

public class ItemTutorial implements Serializable {

    /**
     * Fixed so that serialized forms stay readable across builds as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -3026009555183362559L;
    private int backgroundLinear;
    private int imagem;
    private int backgroundImage;
    private int titulo;
    private int descricao;
    private boolean primeiraTela;

    /**
     * Only imagem is set, so title, description and both backgrounds stay 0 and primeiraTela stays
     * false.
     */
    public ItemTutorial(int imagem) {
        this.imagem=imagem;
    }

    public ItemTutorial(int imagem, boolean primeiroSlider) {
        this.imagem=imagem;
        this.primeiraTela = primeiroSlider;
    }

    /**
     * Leaves imagem at 0; title and description go through their setters, so any logic added to
     * them later also runs here.
     */
    public ItemTutorial(int titulo, int descricao, boolean primeiraTela) {
        this.primeiraTela = primeiraTela;
        setTitulo(titulo);
        setDescricao(descricao);
    }

    public ItemTutorial(int image, int titulo, int descricao, boolean primeiraTela) {
        this.imagem=image;
        this.primeiraTela = primeiraTela;
        setTitulo(titulo);
        setDescricao(descricao);
    }

    /**
     * Two ints map to imagem then backgroundImage; backgroundLinear stays 0.
     */
    public ItemTutorial(int image, int backgroundImage) {
        this.imagem=image;
        this.backgroundImage=backgroundImage;
    }

    /**
     * The order is backgroundLinear, imagem, backgroundImage, and since all three are int, swapped
     * arguments still compile.
     */
    public ItemTutorial(int backgroundLinear, int imagem, int backgroundImage) {
        this.backgroundLinear = backgroundLinear;
        this.imagem=imagem;
        this.backgroundImage = backgroundImage;

    }

    public int getBackgroundLinear() {
        return backgroundLinear;
    }

    public void setBackgroundLinear(int backgroundLinear) {
        this.backgroundLinear = backgroundLinear;
    }

    public int getImagem() {
        return imagem;
    }

    public void setImagem(int imagem) {
        this.imagem=imagem;
    }

    public int getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(int backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getTitulo() {
        return titulo;
    }

    public void setTitulo(int titulo) {
        this.titulo = titulo;
    }

    public int getDescricao() {
        return descricao;
    }

    public void setDescricao(int descricao) {
        this.descricao = descricao;
    }

    public boolean isPrimeiraTela() {
        return primeiraTela;
    }

    public void setPrimeiraTela(boolean primeiraTela) {
        this.primeiraTela = primeiraTela;
    }
}
