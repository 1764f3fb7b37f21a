/*
 * One class fills three roles, picked by the integer tag stored in each instance. It registers
 * encoders with a Firebase encoder configuration, passes byte arrays through as a data transport
 * transformer, and builds objects from a Firebase component container. The tag steers only apply
 * and create; configure does the same work for every instance. Two shared instances exist: zza$1,
 * built eagerly with tag 1, and zza, which stays null until zza() builds it with tag 0. No method
 * changes the tag after construction, so callers choose the behaviour when they construct an
 * instance.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.content.Context;

import com.google.android.datatransport.Transformer;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

/**
 * No tag value is rejected, and any tag other than 2 or 3 falls into the default branches, so tags
 * 0 and 1 behave alike in both apply and create.
 */
public final class zzxq
    implements Configurator, ComponentFactory, Transformer {

    /**
     * Created when the class initializes, so it is ready without any call. With tag 1, its create
     * builds zzxk and its apply returns its input cast to byte[].
     */
    public static final zzxq zza$1 = new zzxq(1);
    /**
     * Not final and null at first; only zza() assigns it, so code that reads it before that call
     * sees null.
     */
    public static zzxq zza;
    /**
     * Selects the switch branch in apply and create. It is final, so an instance keeps its role
     * for life; the named cases are 3 in apply and 2 in create.
     */
    public final int $r8$classId;

    /**
     * Stores the tag without checking it. For example, new zzxq(2) yields an instance whose create
     * returns a zzvu, while new zzxq(7) falls through to the defaults everywhere.
     */
    public zzxq(int i) {
        this.$r8$classId = i;
    }

    /**
     * Builds the shared tag-0 instance on first use and returns nothing, so callers read the field
     * zza afterwards. Repeated calls keep the first instance, because the null test fails once the
     * field is set.
     */
    public static synchronized void zza() {
        // The method is already static synchronized on the class object, and this block locks that
        // same monitor again. Java monitors are reentrant, so the thread does not block on itself.
        synchronized (zzxq.class) {
            // The test runs while the lock is held, so two threads racing here cannot both see
            // null and build two separate instances.
            if (zza == null) {
                // Tag 0 matches no case, so this instance takes the default branch in both apply
                // and create.
                zza = new zzxq(0);
            }
        }
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        // Every branch returns the input cast to byte[], so the tag makes no difference to the
        // result. A byte array comes back as the same reference, null comes back as null, and any
        // other type throws ClassCastException.
        switch (this.$r8$classId) {
            case 3:
                // Tag 3 is handled by name, yet its body is the same cast as the default.
                return (byte[]) obj;
            // Also reached for tags 0, 1 and 2, so both shared instances act as plain casts here.
            default:
                return (byte[]) obj;
        }
    }

    /**
     * Registers 200 pairs, one per call, each pairing a class with the static zza instance of
     * another class. The body never reads the tag, so every instance registers the same set in the
     * same order.
     */
    @Override // com.google.firebase.encoders.config.Configurator
    public final void configure(EncoderConfig encoderConfig) {
        // The second argument is read from a static field, so the first such read triggers
        // initialization of that class before the registration call runs.
        encoderConfig.registerEncoder(zzps.class, zzji.zza);
        encoderConfig.registerEncoder(zztr.class, zzna.zza);
        encoderConfig.registerEncoder(zzpt.class, zzjj.zza);
        encoderConfig.registerEncoder(zzpw.class, zzjl.zza);
        encoderConfig.registerEncoder(zzpu.class, zzjk.zza);
        encoderConfig.registerEncoder(zzpv.class, zzjm.zza);
        encoderConfig.registerEncoder(zzoe.class, zzic.zza);
        encoderConfig.registerEncoder(zzod.class, zzib.zza);
        encoderConfig.registerEncoder(zzpd.class, zzix.zza);
        encoderConfig.registerEncoder(zzta.class, zzmk.zza);
        encoderConfig.registerEncoder(zzoc.class, zzia.zza);
        encoderConfig.registerEncoder(zzob.class, zzhz.zza);
        encoderConfig.registerEncoder(zzrc.class, zzku.zza);
        encoderConfig.registerEncoder(zzvh.class, zziq.zza);
        encoderConfig.registerEncoder(zzox.class, zzit.zza);
        encoderConfig.registerEncoder(zzos.class, zzip.zza);
        encoderConfig.registerEncoder(zzrd.class, zzkv.zza);
        encoderConfig.registerEncoder(zzsx.class, zzmh.zza);
        encoderConfig.registerEncoder(zzsy.class, zzmi.zza);
        encoderConfig.registerEncoder(zzsw.class, zzmg.zza);
        encoderConfig.registerEncoder(zzqa.class, zzjs.zza);
        encoderConfig.registerEncoder(zzvg.class, zzhj.zza);
        encoderConfig.registerEncoder(zzqb.class, zzjt.zza);
        encoderConfig.registerEncoder(zzrl.class, zzld.zza);
        encoderConfig.registerEncoder(zzro.class, zzlg.zza);
        encoderConfig.registerEncoder(zzrn.class, zzlf.zza);
        encoderConfig.registerEncoder(zzrm.class, zzle.zza);
        encoderConfig.registerEncoder(zzrx.class, zzlp.zza);
        encoderConfig.registerEncoder(zzry.class, zzlq.zza);
        encoderConfig.registerEncoder(zzsa.class, zzls.zza);
        encoderConfig.registerEncoder(zzrz.class, zzlr.zza);
        encoderConfig.registerEncoder(zzpz.class, zzjr.zza);
        encoderConfig.registerEncoder(zzsd.class, zzlt.zza);
        encoderConfig.registerEncoder(zzsk.class, zzlu.zza);
        encoderConfig.registerEncoder(zzsl.class, zzlv.zza);
        encoderConfig.registerEncoder(zzsm.class, zzlw.zza);
        encoderConfig.registerEncoder(zzsq.class, zzlz.zza);
        encoderConfig.registerEncoder(zzsp.class, zzma.zza);
        encoderConfig.registerEncoder(zzrw.class, zzll.zza);
        encoderConfig.registerEncoder(zzph.class, zzjc.zza);
        encoderConfig.registerEncoder(zzru.class, zzln.zza);
        encoderConfig.registerEncoder(zzrt.class, zzlm.zza);
        encoderConfig.registerEncoder(zzrv.class, zzlo.zza);
        encoderConfig.registerEncoder(zzsz.class, zzmj.zza);
        encoderConfig.registerEncoder(zztx.class, zzng.zza);
        encoderConfig.registerEncoder(zznq.class, zzho.zza);
        encoderConfig.registerEncoder(zzno.class, zzhm.zza);
        encoderConfig.registerEncoder(zznn.class, zzhl.zza);
        encoderConfig.registerEncoder(zznp.class, zzhn.zza);
        encoderConfig.registerEncoder(zzns.class, zzhq.zza);
        encoderConfig.registerEncoder(zznr.class, zzhp.zza);
        encoderConfig.registerEncoder(zznt.class, zzhr.zza);
        encoderConfig.registerEncoder(zznu.class, zzhs.zza);
        encoderConfig.registerEncoder(zznv.class, zzht.zza);
        encoderConfig.registerEncoder(zznw.class, zzhu.zza);
        encoderConfig.registerEncoder(zznx.class, zzhv.zza);
        encoderConfig.registerEncoder(zzfp.class, zzhf.zza);
        encoderConfig.registerEncoder(zzfr.class, zzhh.zza);
        encoderConfig.registerEncoder(zzfq.class, zzhg.zza);
        encoderConfig.registerEncoder(zzpf.class, zzja.zza);
        encoderConfig.registerEncoder(zzof.class, zzid.zza);
        encoderConfig.registerEncoder(zzea.class, zzft.zza);
        encoderConfig.registerEncoder(zzdz.class, zzfu.zza);
        encoderConfig.registerEncoder(zzoq.class, zzin.zza);
        encoderConfig.registerEncoder(zzec.class, zzfv.zza);
        encoderConfig.registerEncoder(zzeb.class, zzfw.zza);
        encoderConfig.registerEncoder(zzeo.class, zzgh.zza);
        encoderConfig.registerEncoder(zzen.class, zzgi.zza);
        encoderConfig.registerEncoder(zzee.class, zzfx.zza);
        encoderConfig.registerEncoder(zzed.class, zzfy.zza);
        encoderConfig.registerEncoder(zzeu.class, zzgn.zza);
        encoderConfig.registerEncoder(zzet.class, zzgo.zza);
        encoderConfig.registerEncoder(zzey.class, zzgr.zza);
        encoderConfig.registerEncoder(zzex.class, zzgs.zza);
        encoderConfig.registerEncoder(zzfo.class, zzhd.zza);
        encoderConfig.registerEncoder(zzfn.class, zzhe.zza);
        encoderConfig.registerEncoder(zzfe.class, zzgt.zza);
        encoderConfig.registerEncoder(zzfc.class, zzgu.zza);
        encoderConfig.registerEncoder(zzfg.class, zzgv.zza);
        encoderConfig.registerEncoder(zzff.class, zzgw.zza);
        encoderConfig.registerEncoder(zzuu.class, zzmn.zza);
        encoderConfig.registerEncoder(zzua.class, zzie.zza);
        encoderConfig.registerEncoder(zzuj.class, zzjq.zza);
        encoderConfig.registerEncoder(zzui.class, zzjp.zza);
        encoderConfig.registerEncoder(zzud.class, zzir.zza);
        encoderConfig.registerEncoder(zzup.class, zzmm.zza);
        encoderConfig.registerEncoder(zzum.class, zzml.zza);
        encoderConfig.registerEncoder(zzuv.class, zzmo.zza);
        encoderConfig.registerEncoder(zzuh.class, zziy.zza);
        encoderConfig.registerEncoder(zzvf.class, zzni.zza);
        encoderConfig.registerEncoder(zzvd.class, zznj.zza);
        encoderConfig.registerEncoder(zzuz.class, zznh.zza);
        encoderConfig.registerEncoder(zztf.class, zzmq.zza);
        encoderConfig.registerEncoder(zzpe.class, zziz.zza);
        encoderConfig.registerEncoder(zzpi.class, zzjd.zza);
        encoderConfig.registerEncoder(zznm.class, zzhk.zza);
        encoderConfig.registerEncoder(zzoy.class, zziu.zza);
        encoderConfig.registerEncoder(zzpg.class, zzjb.zza);
        encoderConfig.registerEncoder(zzor.class, zzio.zza);
        encoderConfig.registerEncoder(zzoh.class, zzig.zza);
        encoderConfig.registerEncoder(zzoi.class, zzih.zza);
        encoderConfig.registerEncoder(zzog.class, zzif.zza);
        encoderConfig.registerEncoder(zzoj.class, zzii.zza);
        encoderConfig.registerEncoder(zzpy.class, zzjo.zza);
        encoderConfig.registerEncoder(zzpx.class, zzjn.zza);
        encoderConfig.registerEncoder(zzdy.class, zzfs.zza);
        encoderConfig.registerEncoder(zztu.class, zznd.zza);
        encoderConfig.registerEncoder(zztw.class, zznf.zza);
        encoderConfig.registerEncoder(zztv.class, zzne.zza);
        encoderConfig.registerEncoder(zznl.class, zzhi.zza);
        encoderConfig.registerEncoder(zzoa.class, zzhy.zza);
        encoderConfig.registerEncoder(zznz.class, zzhx.zza);
        encoderConfig.registerEncoder(zzny.class, zzhw.zza);
        encoderConfig.registerEncoder(zzqz.class, zzkr.zza);
        encoderConfig.registerEncoder(zzrb.class, zzkt.zza);
        encoderConfig.registerEncoder(zzra.class, zzks.zza);
        encoderConfig.registerEncoder(zzem.class, zzgf.zza);
        encoderConfig.registerEncoder(zzel.class, zzgg.zza);
        encoderConfig.registerEncoder(zzre.class, zzkw.zza);
        encoderConfig.registerEncoder(zzrh.class, zzkz.zza);
        encoderConfig.registerEncoder(zzrf.class, zzkx.zza);
        encoderConfig.registerEncoder(zzrg.class, zzky.zza);
        encoderConfig.registerEncoder(zzeq.class, zzgj.zza);
        encoderConfig.registerEncoder(zzep.class, zzgk.zza);
        encoderConfig.registerEncoder(zztk.class, zzmv.zza);
        encoderConfig.registerEncoder(zztj.class, zzmu.zza);
        encoderConfig.registerEncoder(zzts.class, zznb.zza);
        encoderConfig.registerEncoder(zztt.class, zznc.zza);
        encoderConfig.registerEncoder(zzrp.class, zzlh.zza);
        encoderConfig.registerEncoder(zzrs.class, zzlk.zza);
        encoderConfig.registerEncoder(zzrq.class, zzli.zza);
        encoderConfig.registerEncoder(zzrr.class, zzlj.zza);
        encoderConfig.registerEncoder(zzpa.class, zziw.zza);
        encoderConfig.registerEncoder(zzew.class, zzgp.zza);
        encoderConfig.registerEncoder(zzev.class, zzgq.zza);
        encoderConfig.registerEncoder(zzoz.class, zziv.zza);
        encoderConfig.registerEncoder(zzot.class, zzis.zza);
        encoderConfig.registerEncoder(zzri.class, zzla.zza);
        encoderConfig.registerEncoder(zzrk.class, zzlc.zza);
        encoderConfig.registerEncoder(zzrj.class, zzlb.zza);
        encoderConfig.registerEncoder(zzes.class, zzgl.zza);
        encoderConfig.registerEncoder(zzer.class, zzgm.zza);
        encoderConfig.registerEncoder(zzqp.class, zzkh.zza);
        encoderConfig.registerEncoder(zzqq.class, zzki.zza);
        encoderConfig.registerEncoder(zzqr.class, zzkj.zza);
        encoderConfig.registerEncoder(zzei.class, zzgb.zza);
        encoderConfig.registerEncoder(zzeh.class, zzgc.zza);
        encoderConfig.registerEncoder(zzqm.class, zzke.zza);
        encoderConfig.registerEncoder(zzqn.class, zzkf.zza);
        encoderConfig.registerEncoder(zzqo.class, zzkg.zza);
        encoderConfig.registerEncoder(zzeg.class, zzfz.zza);
        encoderConfig.registerEncoder(zzef.class, zzga.zza);
        encoderConfig.registerEncoder(zzqs.class, zzkk.zza);
        encoderConfig.registerEncoder(zzqt.class, zzkl.zza);
        encoderConfig.registerEncoder(zzqu.class, zzkm.zza);
        encoderConfig.registerEncoder(zzqv.class, zzkn.zza);
        encoderConfig.registerEncoder(zzek.class, zzgd.zza);
        encoderConfig.registerEncoder(zzej.class, zzge.zza);
        encoderConfig.registerEncoder(zzth.class, zzmr.zza);
        encoderConfig.registerEncoder(zztg.class, zzms.zza);
        encoderConfig.registerEncoder(zzpj.class, zzje.zza);
        encoderConfig.registerEncoder(zzpl.class, zzjg.zza);
        encoderConfig.registerEncoder(zzpk.class, zzjf.zza);
        encoderConfig.registerEncoder(zzpm.class, zzjh.zza);
        encoderConfig.registerEncoder(zzsr.class, zzmb.zza);
        encoderConfig.registerEncoder(zzss.class, zzmc.zza);
        encoderConfig.registerEncoder(zzfk.class, zzgz.zza);
        encoderConfig.registerEncoder(zzfj.class, zzha.zza);
        encoderConfig.registerEncoder(zztl.class, zzmw.zza);
        encoderConfig.registerEncoder(zzsn.class, zzlx.zza);
        encoderConfig.registerEncoder(zzso.class, zzly.zza);
        encoderConfig.registerEncoder(zzfi.class, zzgx.zza);
        encoderConfig.registerEncoder(zzfh.class, zzgy.zza);
        encoderConfig.registerEncoder(zzti.class, zzmt.zza);
        encoderConfig.registerEncoder(zzql.class, zzjv.zza);
        encoderConfig.registerEncoder(zzqk.class, zzkd.zza);
        encoderConfig.registerEncoder(zzqh.class, zzka.zza);
        encoderConfig.registerEncoder(zzqg.class, zzjz.zza);
        encoderConfig.registerEncoder(zzqi.class, zzkb.zza);
        encoderConfig.registerEncoder(zzqj.class, zzkc.zza);
        encoderConfig.registerEncoder(zzqf.class, zzjy.zza);
        encoderConfig.registerEncoder(zzqc.class, zzju.zza);
        encoderConfig.registerEncoder(zzqe.class, zzjx.zza);
        encoderConfig.registerEncoder(zzqd.class, zzjw.zza);
        encoderConfig.registerEncoder(zzqx.class, zzkp.zza);
        encoderConfig.registerEncoder(zzom.class, zzil.zza);
        encoderConfig.registerEncoder(zzqw.class, zzko.zza);
        encoderConfig.registerEncoder(zzqy.class, zzkq.zza);
        encoderConfig.registerEncoder(zzol.class, zzik.zza);
        encoderConfig.registerEncoder(zzon.class, zzim.zza);
        encoderConfig.registerEncoder(zztb.class, zzmp.zza);
        encoderConfig.registerEncoder(zzst.class, zzmd.zza);
        encoderConfig.registerEncoder(zzto.class, zzmz.zza);
        encoderConfig.registerEncoder(zzsv.class, zzmf.zza);
        encoderConfig.registerEncoder(zzsu.class, zzme.zza);
        encoderConfig.registerEncoder(zztm.class, zzmx.zza);
        encoderConfig.registerEncoder(zzfm.class, zzhb.zza);
        encoderConfig.registerEncoder(zzfl.class, zzhc.zza);
        encoderConfig.registerEncoder(zztn.class, zzmy.zza);
        // Nothing follows the last registration. If an earlier call throws, the exception
        // propagates out of configure, the pairs before it stay registered and the later ones are
        // never added.
        encoderConfig.registerEncoder(zzok.class, zzij.zza);
    }

    /**
     * Constructs a new object on each call rather than reusing one, so each call made on this
     * factory yields a fresh zzvu or zzxk.
     */
    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Only tag 2 is matched here; tags 0, 1, 3 and any other value reach the default branch.
        switch (this.$r8$classId) {
            case 2:
                // Looks up the Context in the container and passes it to the constructor. The
                // container must be able to supply a Context, and the cast assumes the object it
                // returns is one.
                return new zzvu(
                    (Context)
                        componentContainer.get(Context.class));
            default:
                // Worked case: zza$1 has tag 1, so its create returns new zzxk(context), built
                // from the same container lookup.
                return new zzxk(
                    (Context)
                        componentContainer.get(Context.class));
        }
    }
}
