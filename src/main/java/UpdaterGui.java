/*
 * Shows a small always-on-top dialog that reports update progress: a status label, a step label,
 * an icon that starts as a loading animation, and a hidden text area for the final message. The
 * updater changes the step text through swapCurrentProgress and then calls one of the two end
 * states; the error state blocks for a countdown and then disposes the dialog. Every update runs
 * on the caller's thread, and the close button does nothing until the error countdown switches it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class UpdaterGui extends JDialog {

    final JPanel panel;
    final JLabel indicator, status, verifyUpdate;
    final JTextArea advMessage;

    final Border marginOf5px = new EmptyBorder(5,5,5,5);
    final Border margin = new EmptyBorder(5,30,10,30);

    final Dimension labelD = new Dimension(150,25);
    final Dimension txtAreaD = new Dimension(250,100);

    final URL iconUrl, animUrl, okIconUrl, errorIconUrl;
    final ImageIcon appIcon, animIcon, okIcon, errorIcon;

    final Font font = new Font("Helvetica", Font.BOLD, 12);

    UpdaterGui(){

        // Each image must sit at the classpath root; a missing one yields null and the ImageIcon
        // constructor below fails.
        iconUrl = ClassLoader.getSystemResource("icon512px.gif");
        animUrl =  ClassLoader.getSystemResource("loadingAnimation128px.gif");
        okIconUrl = ClassLoader.getSystemResource("checker.gif");
        errorIconUrl = ClassLoader.getSystemResource("checker_red.gif");

        appIcon = new ImageIcon(iconUrl);
        animIcon  = new ImageIcon(animUrl);
        okIcon  = new ImageIcon(okIconUrl);
        errorIcon  = new ImageIcon(errorIconUrl);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        status = new JLabel("Status:");
        status.setMinimumSize(labelD);
        status.setPreferredSize(labelD);
        status.setBorder(marginOf5px);
        status.setFont(font);
        status.setForeground(Color.white);
        status.setAlignmentX(Component.CENTER_ALIGNMENT);

        verifyUpdate = new JLabel("Atualizando...");
        verifyUpdate.setMinimumSize(labelD);
        verifyUpdate.setPreferredSize(labelD);
        verifyUpdate.setBorder(marginOf5px);
        verifyUpdate.setFont(font);
        verifyUpdate.setForeground(Color.white);
        verifyUpdate.setAlignmentX(Component.CENTER_ALIGNMENT);

        indicator = new JLabel(animIcon);
        indicator.setBorder(marginOf5px);
        indicator.setAlignmentX(Component.CENTER_ALIGNMENT);

        advMessage = new JTextArea();
        advMessage.setMinimumSize(txtAreaD);
        advMessage.setPreferredSize(txtAreaD);
        advMessage.setBorder(margin);
        advMessage.setFont(font);
        advMessage.setForeground(Color.white);
        advMessage.setBackground(new Color(51, 51, 51));
        advMessage.setAlignmentX(Component.CENTER_ALIGNMENT);
        advMessage.setEditable(false);
        advMessage.setLineWrap(true);
        // Stays hidden until an end state fills and shows it.
        advMessage.setVisible(false);

        panel.add(status);
        panel.add(verifyUpdate);
        panel.add(indicator);
        panel.add(advMessage);

        panel.setBackground(new Color(51, 51, 51));

        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(300,300));
        setTitle("Olá! Iremos atualizar o seu App ;)");
        setIconImage(appIcon.getImage());
        add(panel, BorderLayout.CENTER);
        setAlwaysOnTop(true);
        // Centers the dialog on the screen.
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Shown from the constructor, so creating the object displays the window at once.
        setVisible(true);

    }

    /**
     * The version is shown across lines ending with "V" plus the text, for example "V2.0".
     */
    void swapUiStateOk(String version){

        status.setText("Tudo Certo:)");
        status.setForeground(Color.GREEN);
        verifyUpdate.setText("Pronto!");
        indicator.setIcon(okIcon);
        setTitle("Sua atualização foi concluida!");
        advMessage.setText("Versão\nInstalada\nV"+version);
        advMessage.setVisible(true);

    }

    /**
     * Blocks the calling thread about eleven seconds and then disposes the dialog, after which the
     * updater goes on to relaunch the application.
     */
    void swapUiStateError(String message){

        status.setText("Error :(");
        status.setForeground(Color.RED);
        advMessage.setText(message);
        advMessage.setVisible(true);
        indicator.setIcon(errorIcon);
        setTitle("Desculpe ocorreu um erro!");

        //contagem regressiva de 10 segundos antes de fechar a janela...
        countDown(10);

        //FECHA A JANELA
        dispose();

    }

    void swapCurrentProgress(String status){

        verifyUpdate.setText(status);

    }

    /**
     * The loop runs seconds + 1 times: countDown(10) shows 10 down to 0, each after a one-second
     * sleep, so about eleven seconds pass. An interrupt is only printed and the loop continues.
     */
    void countDown(int seconds){

        while(seconds>=0){

            try{ Thread.sleep(1000);}catch (InterruptedException e){e.printStackTrace();}

            verifyUpdate.setText("Reiniciando Aplicação: "+ seconds + "s");

            seconds -= 1;

        }

        //PERMITE FECHAR A JANELA
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    }

}
