/*
 * Maps ad placement id strings to short report labels, and turns an incoming id into its label
 * through getName. Each constant gets its id and name from the two-argument constructor. getName
 * scans the constants in declaration order and falls back to the error constant's label for blank
 * or unknown ids, logging the unknown ones. The setters change these shared constants, so every
 * later lookup in the process sees a change.
 */
package com.selrinia.aprilIdiom.network.logReport;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.util.StringUtils;

public enum AdNameEnum {
    /**
     * This first block pairs ids with labels of the form splash or reward-<purpose>. Constant
     * names do not always match the label (splashScjPrizeDraw carries reward-prizeDraw), so
     * reporting code must take the label from getName rather than from name().
     */
    splashScj("102250248","splash"),
    rewardScjFiveSave("102250308","reward-fiveSave"),
    splashScjPrizeDraw("102246873","reward-prizeDraw"),
    splashScjResurrection("102246286","reward-resurrection"),
    splashScjRain("102246669","reward-rain"),
    splashScjPass("102246668","reward-pass"),
    splashScjAnswer("102248004","reward-answer"),
    splashScjClick("102250146","reward-click"),
    splashScjSign("102246665","reward-sign"),
    splashScjHP("102248799","reward-HP"),
    splashCsjTask("102250874","reward-task"),

    /**
     * From here on, several constants share one label. For example, rewardCsjTask01, 02 and 03 all
     * map to csj-reward-003-fiveSave, so a label cannot be turned back into a single constant or
     * id.
     */
    rewardCsjTask03("950872952","csj-reward-003-fiveSave"),
    rewardGdtTask03("3004576555057205","gdt-reward-003-fiveSave"),

    rewardCsjTask02("950872951","csj-reward-003-fiveSave"),
    rewardGdtTask02("7064870545552274","gdt-reward-003-fiveSave"),

    rewardCsjTask01("950872950","csj-reward-003-fiveSave"),
    rewardGdtTask01("9084971595155231","gdt-reward-003-fiveSave"),


    splashCsj03("888063867","csj-splash-003"),
    splashGdt03("6054370449709418","gdt-splash-003"),

    splashCsj02("888063866","csj-splash-002"),
    splashGdt02("3054671479907427","gdt-splash-002"),

    splashCsj01("888063865","csj-splash-001"),
    splashGdt01("6094776469200433","gdt-splash-001"),


    rewardCsjFiveSave03("950861140","csj-reward-003-fiveSave"),
    rewardGdtFiveSave03("5024271419610231","gdt-reward-003-fiveSave"),

    rewardCsjFiveSave02("950861139","csj-reward-003-fiveSave"),
    rewardGdtFiveSave02("1054473459615250","gdt-reward-003-fiveSave"),

    rewardCsjFiveSave01("950861138","csj-reward-003-fiveSave"),
    rewardGdtFiveSave01("2044276489515109","gdt-reward-003-fiveSave"),


    rewardCsjPrizeDraw03("950861116","csj-reward-003-prizeDraw"),
    rewardGdtPrizeDraw03("5014572459316138","gdt-reward-003-prizeDraw"),

    rewardCsjPrizeDraw02("950861108","csj-reward-003-prizeDraw"),
    rewardGdtPrizeDraw02("2094079409412187","gdt-reward-003-prizeDraw"),

    rewardCsjPrizeDraw01("950861106","csj-reward-003-prizeDraw"),
    rewardGdtPrizeDraw01("2044276489515109","gdt-reward-003-prizeDraw"),

    rewardCsjResurrection03("950861066","csj-reward-003-resurrection"),
    rewardGdtResurrection03("1084673409913175","gdt-reward-003-resurrection"),

    rewardCsjResurrection02("950861108","csj-reward-003-resurrection"),
    rewardGdtResurrection02("1024476449613123","gdt-reward-003-resurrection"),

    rewardCsjResurrection01("950861034","csj-reward-003-resurrection"),
    rewardGdtResurrection01("4074276419912152","gdt-reward-003-resurrection"),

    rewardCsjRain03("950861002","csj-reward-003-rain"),
    rewardGdtRain03("5094374419619069","gdt-reward-003-rain"),

    rewardCsjRain02("950861000","csj-reward-003-rain"),
    rewardGdtRain02("4034778499618018","gdt-reward-003-rain"),

    rewardCsjRain01("950860998","csj-reward-003-rain"),
    rewardGdtRain01("8084070499211027","gdt-reward-003-rain"),

    rewardCsjPass03("950860984","csj-reward-003-pass"),
    rewardGdtPass03("4054574419419086","gdt-reward-003-pass"),

    rewardCsjPass02("950860983","csj-reward-003-pass"),
    rewardGdtPass02("3044371489816045","gdt-reward-003-pass"),

    rewardCsjPass01("950860982","csj-reward-003-pass"),
    rewardGdtPass01("6094674409913054","gdt-reward-003-pass"),

    rewardCsjAnswer03("950860965","csj-reward-003-answer"),
    rewardGdtAnswer03("4014179419318023","gdt-reward-003-answer"),

    rewardCsjAnswer02("950860964","csj-reward-003-answer"),
    rewardGdtAnswer02("1064474459018062","gdt-reward-003-answer"),

    rewardCsjAnswer01("950860963","csj-reward-003-answer"),
    rewardGdtAnswer01("1034671489916041","gdt-reward-003-answer"),

    rewardCsjClick03("950860940","csj-reward-003-click"),
    rewardGdtClick03("4064374409318040","gdt-reward-003-click"),

    rewardCsjClick02("950860939","csj-reward-003-click"),
    rewardGdtClick02("6084773469804949","gdt-reward-003-click"),

    rewardCsjClick01("950860937","csj-reward-003-click"),
    rewardGdtClick01("6084076439001918","gdt-reward-003-click"),

    rewardCsjSign03("950860920","csj-reward-003-sign"),
    rewardGdtSign03("4084077499205977","gdt-reward-003-sign"),

    rewardCsjSign02("950860918","csj-reward-003-sign"),
    rewardGdtSign02("4014279479508986","gdt-reward-003-sign"),

    rewardCsjSign01("950860915","csj-reward-003-sign"),
    rewardGdtSign01("9074878449904915","gdt-reward-003-sign"),

    rewardCsjHP03("950860920","csj-reward-003-HP"),
    rewardGdtHP03("4084077499205977","gdt-reward-003-HP"),

    rewardCsjHP02("950860918","csj-reward-003-HP"),
    rewardGdtHP02("4014279479508986","gdt-reward-003-HP"),

    rewardCsjHP01("950860915","csj-reward-003-HP"),
    rewardGdtHP01("9074878449904915","gdt-reward-003-HP"),

    /**
     * This is the fallback whose label getName returns for blank or unknown ids. Because it is the
     * last constant, the scan reaches it only after every real entry.
     */
    error("","无"),
    ;
    /**
     * Both fields can be changed through the setters below. The no-argument constructor leaves
     * them null, though no constant here uses it.
     */
    private String id;
    private String name;

    AdNameEnum() {}

    /**
     * Returns the label for an ad id by a linear scan over values(), which copies the constant
     * array on each call. A blank id goes straight to the error label without logging. An id that
     * matches no constant is logged and also yields the error label, so a caller can detect
     * failure only by comparing with AdNameEnum.error.getName(). Example: "888063866" reaches
     * splashCsj02 and returns csj-splash-002. When constants share an id, the first one in
     * declaration order wins.
     */
    public static String getName(String id){
        if (StringUtils.isBlankText(id)){
            return AdNameEnum.error.getName();
        }
        for (AdNameEnum ane: AdNameEnum.values()){
            if (id.equals(ane.getId())){
                return ane.getName();
            }
        }
        Logger.log("error id = "+id);
        return AdNameEnum.error.getName();
    }

    public String getId() {
        return id;
    }

    /**
     * Reassigning an id changes what getName matches for every caller, since each enum constant is
     * a single process-wide instance.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    AdNameEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
